[
{ blockid=main
  title="Mail"
  help=mailgroup
  version=1
  custom=com.belrovio.management.msgserv.ug.MailGroupControl
  localvar={ .displayname.text="Mail" }
  layout=[border]
  content=[
    { ctrl=tabbedpane id=mailgrouptabs constraint=center
      content=[
        { ctrl=pane title="General" help=mailgroup-general layout=[gridbag]
          content=[
            { ctrl=label id=maillabel text="Primary email address:" target=mailctrl
              constraint={gridx=0 gridy=0 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=mailctrl val=$mail minwidth=30
              constraint={gridx=1 gridy=0 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=mailhostlabel text="Mail server host:" target=mailhostctrl
              constraint={gridx=0 gridy=1 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=mailhostctrl val=$mailhost minwidth=30
              constraint={gridx=1 gridy=1 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=errorslabel text="Send errors to:" target=errorsctrl
              constraint={gridx=0 gridy=2 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=errorsctrl val=$mgrperrorsto minwidth=30
              constraint={gridx=1 gridy=2 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=maxsizelabel text="Maximum message size (bytes):" target=maxsizectrl
              constraint={gridx=0 gridy=3 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=maxsizectrl val=$mgrpmsgmaxsize minwidth=32 maxwidth=40
              constraint={gridx=1 gridy=3 anchor=west insets=[0,6,6,0]} }
            { ctrl=label id=joinlabel text="Who may join:" target=joinctrl
              constraint={gridx=0 gridy=4 anchor=west insets=[0,0,6,0]} }
            { ctrl=choice id=joinctrl val=$mgmanjoinability items=[NONE ALL DOMAIN]
              labels=["Nobody" "Anyone" "Users of the domain"]
              constraint={gridx=1 gridy=4 anchor=west insets=[0,6,6,0]} }
            { ctrl=label id=visibilitylabel text="Who may see the members:" target=visibilityctrl
              constraint={gridx=0 gridy=5 anchor=west insets=[0,0,6,0]} }
            { ctrl=choice id=visibilityctrl val=$mgmanmembervisibility items=[NONE MEMBERS ALL]
              labels=["Nobody" "Members" "Anyone"]
              constraint={gridx=1 gridy=5 anchor=west insets=[0,6,6,0]} }
            { ctrl=togglepane id=hiddenctrl val=$mgmanhidden text="Hide the group from address books" showborder=false
              constraint={gridx=0 gridy=6 gridwidth=2 anchor=west insets=[0,0,6,0]} }
            { ctrl=label id=altlabel text="Alternate addresses:" target=altctrl
              constraint={gridx=0 gridy=7 gridwidth=2 anchor=west} }
            { ctrl=textarea id=altctrl val=$mailalternateaddress row=3 column=40
              constraint={gridx=0 gridy=8 gridwidth=2 fill=both weightx=1 weighty=1 insets=[6,0,6,0]} }
            { ctrl=label id=desclabel text="Description:" target=descctrl
              constraint={gridx=0 gridy=9 gridwidth=2 anchor=west} }
            { ctrl=textarea id=descctrl val=$multilinedescription row=3 column=40
              constraint={gridx=0 gridy=10 gridwidth=2 fill=both weightx=1 weighty=1 insets=[6,0,0,0]} }
          ] }
        { ctrl=pane title="Owners" help=mailgroup-owners layout=[border]
          content=[
            { ctrl=table id=ownertable val=$owner constraint=center title="Owners"
              showedit=true visiblerows=8
              buttons=[ { text="Search..." cmd=.dn.search type=add tip="Pick owners from the directory" } ]
              columns=[ { header="Owner (DN or email address)" } ] }
          ] }
        { ctrl=pane title="Members" help=mailgroup-members layout=[gridbag]
          content=[
            { ctrl=table id=urltable val=$mgrpdeliverto title="Deliver to the entries found by (LDAP URLs)"
              showedit=true visiblerows=5
              buttons=[ { text="Test" cmd=.url.test type=edit tip="List the entries the URL finds" } ]
              columns=[ { header="LDAP URL" } ]
              constraint={gridx=0 gridy=0 fill=both weightx=1 weighty=1} }
            { ctrl=label id=memberlabel text="Member addresses:" target=memberctrl
              constraint={gridx=0 gridy=1 anchor=west insets=[6,0,0,0]} }
            { ctrl=textarea id=memberctrl val=$mgrprfc822mailmember row=4 column=40
              constraint={gridx=0 gridy=2 fill=both weightx=1 weighty=1 insets=[6,0,0,0]} }
          ] }
        { ctrl=pane title="Senders" help=mailgroup-senders layout=[gridbag]
          content=[
            { ctrl=togglepane id=senderanyonectrl val=$mgrpallowedbroadcaster.anyone style=radio group=sender
              text="Anyone may send to the group" showborder=false
              constraint={gridx=0 gridy=0 anchor=west} }
            { ctrl=togglepane id=sendermlistctrl val=$mgrpallowedbroadcaster.mlist style=radio group=sender
              text="Only the group itself (its own address)" showborder=false
              constraint={gridx=0 gridy=1 anchor=west} }
            { ctrl=togglepane id=senderslistctrl val=$mgrpallowedbroadcaster.slist style=radio group=sender
              text="Only these senders:" showborder=false layout=[border]
              constraint={gridx=0 gridy=2 fill=both weightx=1 weighty=1}
              content=[
                { ctrl=table id=sendertable val=$mgrpallowedbroadcaster constraint=center
                  showedit=true visiblerows=5
                  buttons=[ { text="Search..." cmd=.dn.search type=add tip="Pick senders from the directory" } ]
                  columns=[ { header="Sender (DN or email address)" } ] }
              ] }
            { ctrl=label id=domainlabel text="Accept mail only from these domains:" target=domainctrl
              constraint={gridx=0 gridy=3 anchor=west insets=[6,0,0,0]} }
            { ctrl=textarea id=domainctrl val=$mgrpalloweddomain row=2 column=40
              constraint={gridx=0 gridy=4 fill=h weightx=1 insets=[6,0,0,0]} }
          ] }
        { ctrl=pane title="Moderators" help=mailgroup-moderators layout=[border]
          content=[
            { ctrl=table id=modtable val=$mgrpmoderator constraint=center title="Moderators"
              showedit=true visiblerows=8
              buttons=[ { text="Search..." cmd=.dn.search type=add tip="Pick moderators from the directory" } ]
              columns=[ { header="Moderator (DN or email address)" } ] }
          ] }
      ] }
  ] }
{ blockid=owndlg
  title="Owner"
  help=mailgroup-owner
  localvar={ .label.owntext="Owner:" }
  layout=[gridbag]
  content=[
    { ctrl=label id=ownlabel text=" " target=owntext constraint={gridx=0 gridy=0 gridwidth=2 anchor=west} }
    { ctrl=togglepane id=owndn val=$entry.dn style=radio group=owntype text="Distinguished name" showborder=false
      constraint={gridx=0 gridy=1 anchor=west insets=[6,0,0,0]} }
    { ctrl=togglepane id=ownemail val=$entry.email style=radio group=owntype text="Email address" showborder=false
      constraint={gridx=1 gridy=1 anchor=west insets=[6,12,0,0]} }
    { ctrl=text id=owntext val=$ownval minwidth=40
      constraint={gridx=0 gridy=2 gridwidth=2 fill=h weightx=1 insets=[6,0,0,0]} }
  ] }
{ blockid=urldlg
  title="Deliver to"
  help=mailgroup-url
  localvar={ .label.urltext="LDAP URL of the entries to deliver to:" }
  layout=[gridbag]
  content=[
    { ctrl=label id=urllabel text=" " target=urltext constraint={gridx=0 gridy=0 gridwidth=2 anchor=west} }
    { ctrl=text id=urltext val=$urlval minwidth=50
      constraint={gridx=0 gridy=1 fill=h weightx=1 insets=[6,0,0,0]} }
    { ctrl=button id=generatebutton text="Build..." cmd=.url.generate
      constraint={gridx=1 gridy=1 anchor=west insets=[6,6,0,0]} }
  ] }
{ blockid=senderdlg
  title="Allowed sender"
  help=mailgroup-sender
  localvar={ .label.sendtext="Sender allowed to post:" }
  layout=[gridbag]
  content=[
    { ctrl=label id=senderlabel text=" " target=sendertext constraint={gridx=0 gridy=0 gridwidth=2 anchor=west} }
    { ctrl=togglepane id=senderdn val=$entry.dn style=radio group=sendertype text="Distinguished name" showborder=false
      constraint={gridx=0 gridy=1 anchor=west insets=[6,0,0,0]} }
    { ctrl=togglepane id=senderemail val=$entry.email style=radio group=sendertype text="Email address" showborder=false
      constraint={gridx=1 gridy=1 anchor=west insets=[6,12,0,0]} }
    { ctrl=text id=sendertext val=$senderval minwidth=40
      constraint={gridx=0 gridy=2 gridwidth=2 fill=h weightx=1 insets=[6,0,0,0]} }
  ] }
{ blockid=moddlg
  title="Moderator"
  help=mailgroup-moderator
  localvar={ .label.modtext="Moderator:" }
  layout=[gridbag]
  content=[
    { ctrl=label id=modlabel text=" " target=modtext constraint={gridx=0 gridy=0 gridwidth=2 anchor=west} }
    { ctrl=togglepane id=moddn val=$entry.dn style=radio group=modtype text="Distinguished name" showborder=false
      constraint={gridx=0 gridy=1 anchor=west insets=[6,0,0,0]} }
    { ctrl=togglepane id=modemail val=$entry.email style=radio group=modtype text="Email address" showborder=false
      constraint={gridx=1 gridy=1 anchor=west insets=[6,12,0,0]} }
    { ctrl=text id=modtext val=$modval minwidth=40
      constraint={gridx=0 gridy=2 gridwidth=2 fill=h weightx=1 insets=[6,0,0,0]} }
  ] }
{ blockid=testdlg
  title="Entries found"
  help=mailgroup-urltest
  layout=[border]
  content=[
    { ctrl=pane id=resultpane layout=[border] constraint=center }
  ] }
]
