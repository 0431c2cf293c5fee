{ service.nntp.replication={value=(
    { hostname=news.example.com outport=119 exclude="" pattype=wildmat pats="comp.*,!comp.binaries.*" distrib=world
      flags=Tf param="" replica=no internal=no sendtype=stream sendpattype=wildmat
      newgroupaction=accept newgrouppat="comp.*" rmgroupaction=ignore rmgrouppat="" }
    { hostname=feed.example.org outport=119 exclude=news.example.com pattype=wildmat pats="example.*" distrib=local
      flags=Tf param="" replica=yes internal=yes sendtype=stream sendpattype=wildmat
      newgroupaction=ignore newgrouppat="" rmgroupaction=ignore rmgrouppat="" } )} }
