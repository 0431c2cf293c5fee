[
 { blockid=general title="General" layout=[gridbag]
   localvar={ .host.label="Host name:" .host="mail.example.com" }
   content=[
     {ctrl=label id=hostlbl text=$.host.label constraint={gridx=0 gridy=0 anchor=west}}
     {ctrl=text id=host val=$.host constraint={gridx=1 gridy=0 fill=h weightx=1 insets=[0,6,6,0]}}
     {ctrl=label text="Minimum cipher:" constraint={gridx=0 gridy=1 anchor=west}}
     {ctrl=choice id=cipher val=$cipher.value items=[0 40 128] labels=[None "40 bit" "128 bit"]
      constraint={gridx=1 gridy=1 anchor=west insets=[0,6,6,0]}}
     {ctrl=label text="Idle timeout:" constraint={gridx=0 gridy=2 anchor=west}}
     {ctrl=number id=timeout val=$timeout.value unit=sec items=[sec min hr] labels=[seconds minutes hours]
      constraint={gridx=1 gridy=2 anchor=west insets=[0,6,6,0]}}
     {ctrl=choice id=mode style=radio val=$mode.value items=[on off] labels=["Accept mail" "Refuse mail"]
      constraint={gridx=1 gridy=3 anchor=west}}
     {ctrl=label text=$g.sample.note constraint={gridx=0 gridy=4 gridwidth=2 anchor=west}}
     {ctrl=button id=apply text=Apply cmd=.do.apply constraint={gridx=1 gridy=5 anchor=east}} ] }
 { blockid=domains title="Domains" layout=[border]
   content=[
     {ctrl=table id=domains val=$domains.value stdtable=true constraint=center
      columns=[{header=Domain varname=domain} {header=Language varname=lang}]}
     {ctrl=label text="Domains served by this host" constraint=north} ] }
 { blockid=stdadd title="Add domain"
   content=[ {ctrl=text id=d val=$domain} {ctrl=text id=l val=$lang} ] }
]
