[
  { blockid=newuser title="New Users" help=root-newuser
    custom=com.belrovio.management.msgserv.RootUserControl
    layout=[gridbag]
    content=[
      { ctrl=label id=sitelanglbl text="Site language:" target=sitelangctrl constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=choice id=sitelangctrl val=$gen.sitelanguage.value label=sitelanglbl
        items=[en de es fr it ja ko zh]
        constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=separator constraint={gridx=0 gridy=1 gridwidth=2 fill=h insets=[8,0,8,0]} }
      { ctrl=label text="Greeting message sent to new users (header lines, an empty line, the text):"
        constraint={gridx=0 gridy=2 gridwidth=2 anchor=west insets=[0,0,4,0]} }
      { ctrl=label id=greetinglanglbl text="Language:" target=greetinglang constraint={gridx=0 gridy=3 anchor=west insets=[4,0,4,12]} }
      { ctrl=choice id=greetinglang
        items=[en_US en_GB de_DE es_ES fr_FR it_IT ja_JP ko_KR zh_CN zh_TW]
            labels=["English (United States)" "English (United Kingdom)" "German (Germany)" "Spanish (Spain)" "French (France)" "Italian (Italy)" "Japanese (Japan)" "Korean (Korea)" "Chinese (China)" "Chinese (Taiwan)"]
        constraint={gridx=1 gridy=3 anchor=west weightx=1} }
      { ctrl=textarea id=greetingtext row=10 column=50
        constraint={gridx=0 gridy=4 gridwidth=2 fill=both weightx=1 weighty=1 insets=[4,0,0,0]} }
    ]
  }
]
