/*
 * Product object for the message server: the constructor and initialize only print trace lines,
 * createNewInstance reports success without doing anything, and migrate always reports failure.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.IProductObject;

public class MsgServerProduct implements IProductObject {
  public MsgServerProduct() {
    System.out.println("server product constructor");
  }

	public void initialize(ConsoleInfo info)
  {
    System.out.println("server product initialize");
  }

	public boolean createNewInstance(String serverName)
  {
    return true;
  }
  
  public boolean migrate(String serverID, String serverVersion, String binPath, boolean migrateConfiguration) {
    return false;
  }
}
