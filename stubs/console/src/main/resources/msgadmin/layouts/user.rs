[
  { blockid=user title="User Administration" help=root-user
    custom=com.belrovio.management.msgserv.UserControl
    layout=[gridbag]
    content=[
      { ctrl=label text="Web pages of the user administration:" constraint={gridx=0 gridy=0 gridwidth=3 anchor=west insets=[0,0,8,0]} }
      { ctrl=label id=accountlbl text="Accounts:" target=accounturl constraint={gridx=0 gridy=1 anchor=west insets=[4,0,4,12]} }
      { ctrl=text id=accounturl val=$useradmin.accounturl.value label=accountlbl constraint={gridx=1 gridy=1 fill=h weightx=1} }
      { ctrl=button id=openaccount text="Open" cmd=.user.openaccount constraint={gridx=2 gridy=1 insets=[0,6,0,0]} }
      { ctrl=label id=listlbl text="Mailing lists:" target=listurl constraint={gridx=0 gridy=2 anchor=west insets=[4,0,4,12]} }
      { ctrl=text id=listurl val=$useradmin.listurl.value label=listlbl constraint={gridx=1 gridy=2 fill=h weightx=1} }
      { ctrl=button id=openlist text="Open" cmd=.user.openlist constraint={gridx=2 gridy=2 insets=[0,6,0,0]} }
      { ctrl=label id=folderlbl text="Shared folders:" target=folderurl constraint={gridx=0 gridy=3 anchor=west insets=[4,0,4,12]} }
      { ctrl=text id=folderurl val=$useradmin.folderurl.value label=folderlbl constraint={gridx=1 gridy=3 fill=h weightx=1} }
      { ctrl=button id=openfolder text="Open" cmd=.user.openfolder constraint={gridx=2 gridy=3 insets=[0,6,0,0]} }
      { ctrl=label id=filterlbl text="Mail filters:" target=filterurl constraint={gridx=0 gridy=4 anchor=west insets=[4,0,4,12]} }
      { ctrl=text id=filterurl val=$useradmin.filterurl.value label=filterlbl constraint={gridx=1 gridy=4 fill=h weightx=1} }
      { ctrl=button id=openfilter text="Open" cmd=.user.openfilter constraint={gridx=2 gridy=4 insets=[0,6,0,0]} }
      { ctrl=label text=" " constraint={gridx=0 gridy=5 gridwidth=3 weighty=1} }
    ]
  }
]
