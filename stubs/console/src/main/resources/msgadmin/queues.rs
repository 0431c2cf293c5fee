[ { name=tcp_local nummsgs=14 cmds="bouncemsgs deletemsgs requeuemsgs" }
  { name=tcp_intranet nummsgs=3 cmds="bouncemsgs deletemsgs requeuemsgs" }
  { name=ims-ms nummsgs=6 cmds="deletemsgs requeuemsgs" }
  { name=conversion nummsgs=2 cmds="bouncemsgs deletemsgs" }
  { name=hold nummsgs=5 cmds="bouncemsgs deletemsgs requeuemsgs" }
  { name=reprocess nummsgs=0 cmds="requeuemsgs" } ]
