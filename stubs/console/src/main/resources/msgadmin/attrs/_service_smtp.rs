{ service.smtp.error-handler.unknownacctsactions={value=3}
  service.smtp.error-handler.hopcountexceedactions={value=1}
  service.smtp.error-handler.quotaexceededactions={value=5}
  service.smtp.smtp-router.fallbacksearchmethod={value=1}
  service.smtp.smtp-router.enveloperewritemethod={value=2}
  service.smtp.autoreply-handler.defaultvacation;lang-en_us={value="I am away and will read your message when I am back."}
  service.smtp.autoreply-handler.defaultvacation;lang-fr_fr={value="Je suis absent et lirai votre message à mon retour."}
  service.smtp.autoreply-handler.defaultecho;lang-en_us={value="Your message has been received. A copy follows.$"}
  service.smtp.autoreply-handler.defaultreply;lang-en_us={value="Thank you for your message. It will be answered soon."} }
