[
  { blockid=quota title="Quotas" help=store-quota
    custom=com.belrovio.management.msgserv.StoreQuotaControl
    layout=[gridbag]
    content=[
      { ctrl=label text="Default mailbox quota (for users without their own quota):" constraint={gridx=0 gridy=0 gridwidth=2 anchor=west insets=[0,0,2,0]} }
      { ctrl=togglepane id=quotaunlimited style=radio group=mailboxquota text="Unlimited" inline=true showborder=false
        constraint={gridx=0 gridy=1 anchor=west insets=[0,12,0,0]} }
      { ctrl=togglepane id=quotalimited style=radio group=mailboxquota text="Limited to" inline=true showborder=false
        constraint={gridx=1 gridy=1 anchor=west weightx=1}
        content=[
          { ctrl=number id=defaultquota val=$defaultmailboxquota.value size=8 min=0 unit=byte items=[byte kb mb] labels=[bytes KB MB] }
        ] }
      { ctrl=label text="Default message quota (number of messages):" constraint={gridx=0 gridy=2 gridwidth=2 anchor=west insets=[8,0,2,0]} }
      { ctrl=togglepane id=quotamsgunlimited style=radio group=messagequota text="Unlimited" inline=true showborder=false
        constraint={gridx=0 gridy=3 anchor=west insets=[0,12,0,0]} }
      { ctrl=togglepane id=quotamsglimited style=radio group=messagequota text="Limited to" inline=true showborder=false
        constraint={gridx=1 gridy=3 anchor=west weightx=1}
        content=[
          { ctrl=number id=defaultmsgquota val=$defaultmessagequota.value size=8 min=0 labels=[messages] }
        ] }
      { ctrl=separator constraint={gridx=0 gridy=4 gridwidth=2 fill=h insets=[8,0,8,0]} }
      { ctrl=label text="Message sent to a user whose quota is exceeded, in the language:" target=exceedlang constraint={gridx=0 gridy=5 gridwidth=2 anchor=west insets=[0,0,4,0]} }
      { ctrl=choice id=exceedlang items=[en_US fr_FR de_DE es_ES it_IT ja_JP] constraint={gridx=0 gridy=6 gridwidth=2 anchor=west insets=[0,0,4,0]} }
      { ctrl=textarea id=exceedtext row=6 column=50 constraint={gridx=0 gridy=7 gridwidth=2 fill=both weightx=1 weighty=1} }
      { ctrl=label text="Header lines (such as Subject:), an empty line, then the text." constraint={gridx=0 gridy=8 gridwidth=2 anchor=west insets=[4,0,0,0]} }
    ]
  }
]
