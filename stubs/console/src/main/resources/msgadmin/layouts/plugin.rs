[
  { blockid=plugin title="Plug-ins" help=smtp-plugin
    custom=com.belrovio.management.msgserv.StorePluginControl
    layout=[gridbag]
    content=[
      { ctrl=label text="Plug-ins called by the message transfer agent (uncheck to disable one):" constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,0]} }
      { ctrl=table id=pluginTable showedit=true visiblerows=8 addtext="Add..." edittext="Edit..." deltext="Delete"
        columns=[ { header="Enabled" renderer=boolean editor=boolean }
                  { header="Library" } ]
        constraint={gridx=0 gridy=1 fill=both weightx=1 weighty=1} }
    ]
  }

  { blockid=addDialog title="Plug-in" help=smtp-plugin-edit
    layout=[gridbag]
    localvar={ .title.add="Add a Plug-in" .title.edit="Edit a Plug-in" }
    content=[
      { ctrl=togglepane id=pluginstatus val=$status text="Enabled" showborder=false constraint={gridx=0 gridy=0 gridwidth=2 anchor=west insets=[0,0,6,0]} }
      { ctrl=label text="Calling point:" target=pluginentry constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=pluginentry val=$entry validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=1 fill=h weightx=1} }
      { ctrl=label text="Library path:" target=pluginpath constraint={gridx=0 gridy=2 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=pluginpath val=$path minwidth=60 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=2 fill=h weightx=1} }
      { ctrl=label text="Functions (comma separated):" target=pluginfuncs constraint={gridx=0 gridy=3 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=pluginfuncs val=$funcs minwidth=60 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=3 fill=h weightx=1} }
      { ctrl=label text="Configuration file:" target=plugininit constraint={gridx=0 gridy=4 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=plugininit val=$init minwidth=60 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=4 fill=h weightx=1} }
      { ctrl=label text="Option:" target=pluginoption constraint={gridx=0 gridy=5 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=pluginoption val=$option constraint={gridx=1 gridy=5 fill=h weightx=1} }
    ]
  }
]
