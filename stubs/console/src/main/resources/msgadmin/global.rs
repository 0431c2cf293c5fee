{ g.ok.text="OK"
  g.cancel.text="Cancel"
  g.help.text="Help"
  g.error.title="Messaging Server"
  g.savefailed.text="Failed to save all settings." }
