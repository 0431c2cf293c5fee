package com.belrovio.management.msgserv;

import com.belrovio.management.client.console.ConsoleInfo;

import java.util.Hashtable;
import java.util.Vector;

//
// NodeCache - A Vector like structure for storing the children of a node.
//             For every Hashtable of properties returned by the server
//             for the children, a MsgResource is constructed and stored
//             in this cache.
//
class NodeCache {

	Object[] attrs; // The array of Hashtables describing children.
	MsgResource[] nodes;
	Vector values;
	MsgResource node;
	MsgResourceModel model;
	ConsoleInfo info;
	
	//-------------------- Constructors ------------------------------------	
	NodeCache(MsgResource node, Object[] children)
	{
		attrs = children;
		model = node.getResourceModel();
		info = node.getConsoleInfo();
		// One MsgResource is built per child up front, each given the parent's node path. Every
		// element of children must be a Hashtable.
		nodes = new MsgResource[children.length];
		for (int loop = 0; loop < children.length; loop++) {
			nodes[loop] = new MsgResource(node.getNodePath(), model, (Hashtable)attrs[loop], info);
		}
	}

	Object elementAt(int index)
	{
		// The index is not checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
		return (nodes != null) ? nodes[index] : null;
	}

	int size()
	{
		return (nodes != null) ? nodes.length : 0;
	}
}
