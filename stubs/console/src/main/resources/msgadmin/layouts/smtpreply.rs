[
  { blockid=smtpreply title="Auto Reply" help=svc-smtp-reply
    custom=com.belrovio.management.msgserv.ServiceSMTPReplyControl
    layout=[gridbag]
    content=[
      { ctrl=pane id=vacationpane layout=[gridbag] border=[titled "Default vacation message"]
        constraint={gridx=0 gridy=0 fill=both weightx=1 weighty=1}
        content=[
          { ctrl=label text="Language:" target=vacationlang constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,12]} }
          { ctrl=choice id=vacationlang items=[en_US en_GB de_DE es_ES fr_FR it_IT ja_JP ko_KR zh_CN zh_TW]
            labels=["English (United States)" "English (United Kingdom)" "German (Germany)" "Spanish (Spain)" "French (France)" "Italian (Italy)" "Japanese (Japan)" "Korean (Korea)" "Chinese (China)" "Chinese (Taiwan)"]
            constraint={gridx=1 gridy=0 anchor=west weightx=1 insets=[0,0,4,0]} }
          { ctrl=textarea id=vacationtext row=4 column=50 constraint={gridx=0 gridy=1 gridwidth=2 fill=both weightx=1 weighty=1} }
        ] }
      { ctrl=pane id=echopane layout=[gridbag] border=[titled "Default echo message"]
        constraint={gridx=0 gridy=1 fill=both weightx=1 weighty=1 insets=[8,0,0,0]}
        content=[
          { ctrl=label text="Language:" target=echolang constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,12]} }
          { ctrl=choice id=echolang items=[en_US en_GB de_DE es_ES fr_FR it_IT ja_JP ko_KR zh_CN zh_TW]
            labels=["English (United States)" "English (United Kingdom)" "German (Germany)" "Spanish (Spain)" "French (France)" "Italian (Italy)" "Japanese (Japan)" "Korean (Korea)" "Chinese (China)" "Chinese (Taiwan)"]
            constraint={gridx=1 gridy=0 anchor=west weightx=1 insets=[0,0,4,0]} }
          { ctrl=textarea id=echotext row=4 column=50 constraint={gridx=0 gridy=1 gridwidth=2 fill=both weightx=1 weighty=1} }
        ] }
      { ctrl=pane id=replypane layout=[gridbag] border=[titled "Default reply message"]
        constraint={gridx=0 gridy=2 fill=both weightx=1 weighty=1 insets=[8,0,0,0]}
        content=[
          { ctrl=label text="Language:" target=replylang constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,12]} }
          { ctrl=choice id=replylang items=[en_US en_GB de_DE es_ES fr_FR it_IT ja_JP ko_KR zh_CN zh_TW]
            labels=["English (United States)" "English (United Kingdom)" "German (Germany)" "Spanish (Spain)" "French (France)" "Italian (Italy)" "Japanese (Japan)" "Korean (Korea)" "Chinese (China)" "Chinese (Taiwan)"]
            constraint={gridx=1 gridy=0 anchor=west weightx=1 insets=[0,0,4,0]} }
          { ctrl=textarea id=replytext row=4 column=50 constraint={gridx=0 gridy=1 gridwidth=2 fill=both weightx=1 weighty=1} }
        ] }
    ]
  }
]
