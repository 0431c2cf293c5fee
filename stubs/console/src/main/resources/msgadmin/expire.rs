[ { name=trash Folderpattern="user/*/Trash" Messagedays=7 Exclusive=false }
  { name=bigfolders Folderpattern="user/*" Foldersizebytes=1048576000 Messagecount=5000 Exclusive=false }
  { name=oldlarge Folderpattern="user/*/Archive" Messagesize=5242880 Messagesizedays=30 Exclusive=true }
  { name=seendeleted Folderpattern="user/*/INBOX" Seen=and Deleted=and Usrheader=X-Expire Exclusive=false } ]
