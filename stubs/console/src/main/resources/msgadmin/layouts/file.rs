[
  { blockid=file title="File" help=filesys-file
    layout=[gridbag]
    localvar={ .file.name="" .file.path="" }
    content=[
      { ctrl=label text="File:" constraint={gridx=0 gridy=0 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=filename text=$.file.name constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Path on the server:" constraint={gridx=0 gridy=1 anchor=west insets=[4,0,4,12]} }
      { ctrl=label id=filepath text=$.file.path constraint={gridx=1 gridy=1 anchor=west weightx=1} }
      { ctrl=button id=viewfile text="View..." cmd=.file.view constraint={gridx=1 gridy=2 anchor=west insets=[8,0,0,0]} }
      { ctrl=label text=" " constraint={gridx=0 gridy=3 gridwidth=2 weighty=1} }
    ]
  }

  { blockid=filereader title="File" layout=[border]
    content=[
      { ctrl=textarea id=textareactrl row=20 column=60 editable=false constraint=center }
    ]
  }
]
