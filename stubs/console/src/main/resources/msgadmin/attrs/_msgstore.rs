{ defaultmailboxquota={value=104857600}
  defaultmessagequota={value=-1}
  "quotaexceededmsg;lang-en_us"={value="Subject: Your mailbox is over its quota$$Your mailbox has reached its quota. Please delete some messages.$"}
  "quotaexceededmsg;lang-fr_fr"={value="Subject: Votre boite aux lettres est pleine$$Votre boite aux lettres a atteint son quota. Veuillez supprimer des messages.$"}
  local.schedule.expire={value="0 2 * * * /opt/belrovio/msg/lib/imexpire"}
  local.schedule.purge={value="0 4 * * 0 /opt/belrovio/msg/lib/impurge"} }
