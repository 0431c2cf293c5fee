[
  { blockid=replication title="Replication" help=nntp-replication
    custom=com.belrovio.management.msgserv.ManageReplications
    layout=[gridbag]
    content=[
      { ctrl=label text="News servers this server exchanges articles with:" constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,0]} }
      { ctrl=table id=replicationtable showedit=true visiblerows=8 addtext="Add..." edittext="Edit..." deltext="Delete"
        columns=[ { header="Host" } ]
        constraint={gridx=0 gridy=1 fill=both weightx=1 weighty=1} }
    ]
  }

  { blockid=addDialog title="Replication" help=nntp-replication-edit
    layout=[gridbag]
    localvar={ .title.add="Add a Replication" .title.edit="Configure a Replication" }
    content=[
      { ctrl=label text="Host:" target=rephost constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=rephost val=$hostname minwidth=30 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=0 gridwidth=3 fill=h weightx=1} }
      { ctrl=label text="Port:" target=repport constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=repport val=$outport minwidth=12 maxwidth=12 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=1 anchor=west} }
      { ctrl=label text="Excluded hosts:" target=repexclude constraint={gridx=2 gridy=1 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repexclude val=$exclude constraint={gridx=3 gridy=1 fill=h weightx=1} }
      { ctrl=label text="Newsgroups sent:" target=reppats constraint={gridx=0 gridy=2 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=reppats val=$pats constraint={gridx=1 gridy=2 gridwidth=3 fill=h weightx=1} }
      { ctrl=label text="Pattern type:" target=reppattype constraint={gridx=0 gridy=3 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=reppattype val=$pattype constraint={gridx=1 gridy=3 fill=h weightx=1} }
      { ctrl=label text="Distributions:" target=repdistrib constraint={gridx=2 gridy=3 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repdistrib val=$distrib constraint={gridx=3 gridy=3 fill=h weightx=1} }
      { ctrl=label text="Flags:" target=repflags constraint={gridx=0 gridy=4 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=repflags val=$flags constraint={gridx=1 gridy=4 fill=h weightx=1} }
      { ctrl=label text="Parameter:" target=repparam constraint={gridx=2 gridy=4 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repparam val=$param constraint={gridx=3 gridy=4 fill=h weightx=1} }
      { ctrl=label text="Replica:" target=repreplica constraint={gridx=0 gridy=5 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=repreplica val=$replica constraint={gridx=1 gridy=5 fill=h weightx=1} }
      { ctrl=label text="Internal:" target=repinternal constraint={gridx=2 gridy=5 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repinternal val=$internal constraint={gridx=3 gridy=5 fill=h weightx=1} }
      { ctrl=label text="Send type:" target=repsendtype constraint={gridx=0 gridy=6 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=repsendtype val=$sendtype constraint={gridx=1 gridy=6 fill=h weightx=1} }
      { ctrl=label text="Send pattern type:" target=repsendpattype constraint={gridx=2 gridy=6 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repsendpattype val=$sendpattype constraint={gridx=3 gridy=6 fill=h weightx=1} }
      { ctrl=label text="New groups:" target=repnewgroupaction constraint={gridx=0 gridy=7 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=repnewgroupaction val=$newgroupaction constraint={gridx=1 gridy=7 fill=h weightx=1} }
      { ctrl=label text="matching:" target=repnewgrouppat constraint={gridx=2 gridy=7 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=repnewgrouppat val=$newgrouppat constraint={gridx=3 gridy=7 fill=h weightx=1} }
      { ctrl=label text="Removed groups:" target=reprmgroupaction constraint={gridx=0 gridy=8 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=reprmgroupaction val=$rmgroupaction constraint={gridx=1 gridy=8 fill=h weightx=1} }
      { ctrl=label text="matching:" target=reprmgrouppat constraint={gridx=2 gridy=8 anchor=west insets=[2,12,2,12]} }
      { ctrl=text id=reprmgrouppat val=$rmgrouppat constraint={gridx=3 gridy=8 fill=h weightx=1} }
    ]
  }
]
