[
  { blockid=closeonly layout=[xbox]
    content=[
      { ctrl=hglue }
      { ctrl=button id=close text="Close" cmd=.task.close }
      { ctrl=hstrut size=6 }
      { ctrl=button id=help text="Help" cmd=.task.help }
    ] }

  { blockid=applyreset layout=[xbox]
    content=[
      { ctrl=hglue }
      { ctrl=button id=apply text="Apply" cmd=.task.apply }
      { ctrl=hstrut size=6 }
      { ctrl=button id=reset text="Reset" cmd=.task.reset }
      { ctrl=hstrut size=6 }
      { ctrl=button id=close text="Close" cmd=.task.close }
      { ctrl=hstrut size=6 }
      { ctrl=button id=help text="Help" cmd=.task.help }
    ] }
]
