[
  { blockid=info title="Server Information" help=root-info
    custom=com.belrovio.management.msgserv.RootInfoControl
    layout=[gridbag]
    localvar={ .header.text="Server Information" }
    content=[
      { ctrl=label text="Product:" constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=product text=$sys.product.value constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Version:" constraint={gridx=0 gridy=1 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=version text=$sys.version.value constraint={gridx=1 gridy=1 anchor=west weightx=1} }
      { ctrl=label text="Build:" constraint={gridx=0 gridy=2 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=build text=$sys.build.value constraint={gridx=1 gridy=2 anchor=west weightx=1} }
      { ctrl=label text="Host name:" constraint={gridx=0 gridy=3 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=hostname text=$sys.hostname.value constraint={gridx=1 gridy=3 anchor=west weightx=1} }
      { ctrl=label text="Server root:" constraint={gridx=0 gridy=4 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=serverroot text=$sys.serverroot.value constraint={gridx=1 gridy=4 anchor=west weightx=1} }
      { ctrl=label text="Default domain:" constraint={gridx=0 gridy=5 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=defaultdomain text=$sys.defaultdomain.value constraint={gridx=1 gridy=5 anchor=west weightx=1} }
      { ctrl=label text="User directory:" constraint={gridx=0 gridy=6 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=ugldap text=$sys.ugldaphost.value constraint={gridx=1 gridy=6 anchor=west weightx=1} }
      { ctrl=label text="User base DN:" constraint={gridx=0 gridy=7 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=ugbasedn text=$sys.ugldapbasedn.value constraint={gridx=1 gridy=7 anchor=west weightx=1} }
      { ctrl=separator constraint={gridx=0 gridy=8 gridwidth=2 fill=h insets=[8,0,8,0]} }
      { ctrl=label text="Administrator password:" constraint={gridx=0 gridy=9 anchor=west insets=[4,0,4,12]} }
      { ctrl=button id=editpasswd text="Change Password..." cmd=.editpasswd constraint={gridx=1 gridy=9 anchor=west} }
      { ctrl=proxy id=passwdproxy val=$gen.adminpasswd.value }
      { ctrl=label text=" " constraint={gridx=0 gridy=10 gridwidth=2 weighty=1} }
    ]
  }

  { blockid=editpasswd title="Change Password" help=root-passwd
    layout=[gridbag]
    content=[
      { ctrl=label text="New password:" target=newpasswd constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=password id=newpasswd val=$.newpasswd constraint={gridx=1 gridy=0 fill=h weightx=1} }
      { ctrl=label text="Confirm password:" target=confirmpasswd constraint={gridx=0 gridy=1 anchor=west insets=[4,0,4,12]} }
      { ctrl=password id=confirmpasswd val=$.confirmpasswd constraint={gridx=1 gridy=1 fill=h weightx=1} }
    ]
  }
]
