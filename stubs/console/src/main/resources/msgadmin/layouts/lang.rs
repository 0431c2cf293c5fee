[
  { blockid=lang title="Languages" help=root-lang
    custom=com.belrovio.management.msgserv.RootLangControl
    layout=[gridbag]
    content=[
      { ctrl=label id=sitelanglbl text="Site language:" target=sitelangctrl constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=choice id=sitelangctrl val=$gen.sitelanguage.value label=sitelanglbl
        items=[en de es fr it ja ko zh]
        constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label id=maplbl text="Languages of the domains, in order of preference:" constraint={gridx=0 gridy=1 gridwidth=2 anchor=west insets=[12,0,4,0]} }
      { ctrl=table id=maptable val=$gen.domainlanguages.value label=maplbl
        showadd=true showedit=true showdelete=true buttonsat=east visiblerows=6
        addtext="Add..." edittext="Edit..." deltext="Delete"
        columns=[ { header="Domain and languages" } ]
        constraint={gridx=0 gridy=2 gridwidth=2 fill=both weightx=1 weighty=1} }
    ]
  }

  { blockid=mapedit title="Domain Languages" help=root-domainlang
    layout=[gridbag]
    content=[
      { ctrl=label id=domainlbl text="Domain:" target=domain constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=text id=domain val=$domain.value label=domainlbl
        validate=com.belrovio.management.msgserv.util.ValidDomain errhint="Domain:"
        constraint={gridx=1 gridy=0 fill=h weightx=1} }
      { ctrl=label text="Languages, in order of preference:" constraint={gridx=0 gridy=1 gridwidth=2 anchor=west insets=[8,0,4,0]} }
      { ctrl=pane id=langpane layout=[ybox] constraint={gridx=0 gridy=2 gridwidth=2 fill=h weightx=1} }
      { ctrl=pane layout=[xbox] constraint={gridx=0 gridy=3 gridwidth=2 fill=h weightx=1 insets=[8,0,0,0]}
        content=[
          { ctrl=hglue }
          { ctrl=button id=morectrl text="More" cmd=more }
          { ctrl=hstrut size=6 }
          { ctrl=button id=fewerctrl text="Fewer" cmd=fewer }
        ] }
    ]
  }

  { blockid=firstlang
    layout=[gridbag]
    content=[
      { ctrl=label text="Language:" target=langctrl constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=choice id=langctrl constraint={gridx=1 gridy=0 anchor=west weightx=1} }
    ]
  }

  { blockid=orlang
    layout=[gridbag]
    content=[
      { ctrl=label text="Then:" target=langctrl constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=choice id=langctrl constraint={gridx=1 gridy=0 anchor=west weightx=1} }
    ]
  }
]
