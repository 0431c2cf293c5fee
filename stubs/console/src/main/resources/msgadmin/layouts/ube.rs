[
  { blockid=ube title="UBE Filters" help=smtp-ube
    custom=com.belrovio.management.msgserv.StoreUbeControl
    layout=[gridbag]
    localvar={ .dialogheader.text="Unsolicited Bulk E-mail Filters" }
    content=[
      { ctrl=label text="Filters against unsolicited bulk e-mail, applied in this order (uncheck to disable one):" constraint={gridx=0 gridy=0 anchor=west insets=[0,0,4,0]} }
      { ctrl=table id=ubeTable showedit=true buttonsat=east visiblerows=8 addtext="Add..." edittext="Edit..." deltext="Delete"
        columns=[ { header="Enabled" renderer=boolean editor=boolean }
                  { header="Filter" } ]
        buttons=[ { text="Move Up" cmd=.table.moveUp tip="Apply the selected filter earlier" }
                  { text="Move Down" cmd=.table.moveDown tip="Apply the selected filter later" }
                  { text="Options..." cmd=.table.option tip="Header parsing and the texts of held messages" } ]
        constraint={gridx=0 gridy=1 fill=both weightx=1 weighty=1} }
      { ctrl=togglepane id=parseheadertoggle text="Parse the headers of every message (slower, needed for header filters)" showborder=false
        constraint={gridx=0 gridy=2 anchor=west insets=[6,0,0,0]} }
    ]
  }

  { blockid=addDialog title="UBE Filter" help=smtp-ube-edit
    layout=[gridbag]
    localvar={ .title.add="Add a UBE Filter" .title.edit="Edit a UBE Filter" }
    content=[
      { ctrl=togglepane id=ubeactive val=$active text="Enabled" showborder=false constraint={gridx=0 gridy=0 gridwidth=3 anchor=west insets=[0,0,6,0]} }
      { ctrl=label text="Label:" target=ubelabel constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=ubelabel val=$label minwidth=40 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=1 gridwidth=2 fill=h weightx=1} }
      { ctrl=label text="If the header:" target=ubefield constraint={gridx=0 gridy=2 anchor=west insets=[2,0,2,12]} }
      { ctrl=choice id=ubefield val=$field
        items=[Also-Control Alternate-Recipient Apparently-To Approved Article-Names Article-Updates Auto-Forwarded Autoforwarded Bcc Cc Channel-To Client Comments Content-Base Content-Conversion Content-Description Content-Disposition Content-ID Content-Identifier Content-Language Content-Location Content-MD5 Content-Return Content-SGML-Entity Content-Transfer-Encoding Content-Type Conversion Conversion-With-Loss DL-Expansion-History DL-Expansion-History-Indication Date Delivery-Date Delivery-Report Description Discarded-X400-IPMS-Extensions Discarded-X400-MTS-Extensions Disclose-Recipients Disposition Distribution Encoding Errors-To Expires Expiry-Date Extension Fax Fcc Followup-To For-Comment For-Handling Forwarded From Generate-Delivery-Report History ID Identifier Importance In-Reply-To Incomplete-Copy Information-Types Keywords Language Length Lines MD5 MIME-Version Mail-From Mail-System-Version Mailer Message-ID Message-Type Newsgroups Newsreader Obsoletes Organization Original-Encoded-Information-Types Originating-Client Path Phone Precedence Prevent-NonDelivery-Report Priority Rcpt-To Received Recipient References Reply-By Reply-To Resent Resent-Date Resent-From Resent-Message-ID Resent-Reply-To Resent-To Resent-bcc Resent-cc Return Return-Path Return-Receipt-To See-Also Sender Sensitivity Status Subject Summary Supersedes Telefax To Transfer-Encoding Type User-From Version X-Mailer X-Newsreader X400-Content-Return Xref]
        constraint={gridx=1 gridy=2 gridwidth=2 anchor=west} }
      { ctrl=togglepane id=ubecase val=$case text="Match case" showborder=false constraint={gridx=1 gridy=3 anchor=west} }
      { ctrl=togglepane id=ubeenvonly val=$envonly text="Envelope only" showborder=false constraint={gridx=2 gridy=3 anchor=west} }
      { ctrl=togglepane id=ubematch val=$radio1 style=radio group=ubematch text="matches" showborder=false constraint={gridx=1 gridy=4 anchor=west} }
      { ctrl=togglepane id=ubenomatch val=$radio2 style=radio group=ubematch text="does not match" showborder=false constraint={gridx=2 gridy=4 anchor=west} }
      { ctrl=label text="the value:" target=ubevalue constraint={gridx=0 gridy=5 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=ubevalue val=$thevalue minwidth=40 validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=5 gridwidth=2 fill=h weightx=1} }
      { ctrl=label text="then:" target=ubeaction constraint={gridx=0 gridy=6 anchor=west insets=[2,0,2,12]} }
      { ctrl=choice id=ubeaction val=$action items=[COPY DROP DROPRCPT EXIT HOLDCOPY HOLDONLY JUMP REJECT RUN]
        labels=["Copy to a folder" "Drop the message" "Drop the recipient" "Stop filtering" "Hold a copy" "Hold the message" "Jump to a filter" "Reject the message" "Run a program"]
        constraint={gridx=1 gridy=6 gridwidth=2 anchor=west} }
      { ctrl=label text="with (folder, text, filter or program):" target=ubeargument constraint={gridx=0 gridy=7 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=ubeargument val=$argument minwidth=40 constraint={gridx=1 gridy=7 gridwidth=2 fill=h weightx=1} }
    ]
  }

  { blockid=optionDialog title="UBE Filter Options" help=smtp-ube-options
    layout=[gridbag]
    localvar={ .title.optionDialog="UBE Filter Options" }
    content=[
      { ctrl=togglepane id=optparseheader val=$parseheader text="Parse the headers of every message" showborder=false constraint={gridx=0 gridy=0 gridwidth=2 anchor=west insets=[0,0,6,0]} }
      { ctrl=label text="Text of a held message:" target=optholdbody constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=optholdbody val=$HoldTplBody minwidth=100 constraint={gridx=1 gridy=1 fill=h weightx=1} }
      { ctrl=label text="Error message when held:" target=optholderr constraint={gridx=0 gridy=2 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=optholderr val=$HoldTplErrmsg minwidth=100 constraint={gridx=1 gridy=2 fill=h weightx=1} }
    ]
  }
]
