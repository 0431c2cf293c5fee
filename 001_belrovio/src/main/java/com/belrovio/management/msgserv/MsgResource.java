/*
 * Represents one server configuration object as a node in the console tree. It builds its request
 * URLs from the console info and its construction properties, and keeps separate state for every
 * view page that shows it. Non-leaf nodes register their node path with the data model and may
 * keep a cache of child nodes. getCustomPanel makes one property sheet per view, loads the first
 * tab's layout through getTabComponent, and starts a GetConfigAttrs thread. That thread fetches
 * the attributes and waits until the view's UI table exists before filling it. unselect reports
 * each view's unsaved changes to the model.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.msgserv.util.ConfigPage;
import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.FilesysPage;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.PropSheet;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * <P>
 * <STRONG>INTERNAL DATA STRUCTURE</STRONG> used to represent operable
 * objects on a server. There is a one-to-many relationship between an
 * instance of this class and views. The same configuration data may
 * be viewed in multiple windows at the same time. This class keeps
 * track of each individual view and its corresponding configuration data.
 * </P>
 *
 * @see			IResourceObject
 */
public class MsgResource  implements IResourceObject, IMenuInfo 
{	
    // default constructor
    public MsgResource() 
    { 
    	// Only the per-view table and the child bookkeeping are set here; URL, name and path
    	// fields stay null until the full constructor fills them after calling this one.
    	_nodeCount = 0;
    	_nodeCache = null;
    	_isLeaf = false;
    	_instanceTable = new Hashtable();
    }
    
    // constructor used when root(s) is known
    public MsgResource( MsgResourceModel dataModel, Hashtable props, ConsoleInfo info )
    {
    	// A null prefix makes this resource the root of its own node path.
    	this( null, dataModel, props, info );
    }
    
    // constructor used when nodelist is known
    public MsgResource( Object[] prefixNodePath, MsgResourceModel dataModel, Hashtable props, ConsoleInfo info )
    {
        this();
        _dataModel = dataModel;
        _info = info;

        // The server root is the admin URL, then the console's "SIE" value, then
        // "/tasks/operation/"; the cgi name is appended per request, so every query shares this
        // prefix.
        _serverRoot = _info.getAdminURL();
        _info.getCurrentDN(); 

        _serverRoot += (String)_info.get( "SIE" );
        
        _serverRoot = _serverRoot + "/tasks/operation/";		

        // The full '|'-separated server name is what every query sends as the object parameter.
        _name = (String)props.get( "name" );
		//
		// Title was explicitly set; display this title.
		//
		if (props.containsKey( "title" )) {
			_displayName = (String)props.get( "title" );
		} else {
			// otherwise use the last part of the server name as title
			int dindx = _name.lastIndexOf('|');
			if (_name.length() > (dindx+1)) 
				_displayName = _name.substring(dindx+1);
			else
				_displayName = _name;
		}

        _cgi = (String)props.get( "cgi" );

        if (props.containsKey( "isleaf" ))
        {
            String value = (String)props.get( "isleaf" );
            // Only the text "true", in any letter case, makes the node a leaf; any other value
            // counts as false.
            _isLeaf = (new Boolean(value)).booleanValue();
        }
        else
        {
            _isLeaf = false;
        }

        if (props.containsKey( "icon" ) )
        {
            String name = (String)props.get( "icon" );
			_icon = new RemoteImage(name);
        }

        // Each tab entry is an Object[] whose first element is the tab name sent in layout
        // queries; a null value means views get no property sheet.
        _tabs = (Object[])props.get( "tabs" );

		_pages = new Vector();

		// The path lists the ancestors from the root down to this node; getParent reads its
		// second-to-last entry.
		if(prefixNodePath == null)
		{
			_nodePath = new Object[]{this};
		}
		else
		{
			_nodePath = new Object[prefixNodePath.length + 1];
			System.arraycopy( prefixNodePath, 0, _nodePath, 0, prefixNodePath.length);
			_nodePath[prefixNodePath.length] = this;
		}
       
		if (!_isLeaf)
        {
	        // The "nodes" property is optional, so a non-leaf node can still have a null node
	        // cache.
	        if (props.containsKey( "nodes" ))
            	_nodeCache = new NodeCache( this, (Object[])props.get( "nodes" ));
            _dataModel.registerNonLeaf(_nodePath);
        }
    }
        
	Object[] getNodePath()
	{
		return _nodePath;
	}
	
	
    // ---------- Data fetch functions ---------- //
	String getBrowseQuery()
	{		
		return _serverRoot + _cgi + "?cmd=getchild&object=" + _name;
	}

    public final String getConfigURL()
	{
		return _serverRoot + _cgi;
	}

    public final ConsoleInfo getConsoleInfo()
	{
		return _info;
	}

	String getActionURL()
	{
		return _serverRoot + _cgi;
	}

	/**
	 * For a cmd of "getlayout" and an extra of "&tab=general" the result is
	 * root?cmd=getlayout&object=<full name>&tab=general, so extra must begin with '&' or be empty.
	 */
	String getQuery(String root, String cmd, String extra)
	{
		StringBuffer buff = new StringBuffer();
		buff.append(root);
		buff.append("?");
		buff.append("cmd=");
		buff.append(cmd);
		buff.append("&object=");
		buff.append(_name);
		buff.append(extra);
		
		return buff.toString();
	}
    
    // ---------- TreeNode methods ---------- //
    
	public TreeNode getParent()
	{
		// A path of length one marks the root, which has no parent.
		if (_nodePath != null && _nodePath.length != 1)
			return (TreeNode)_nodePath[_nodePath.length-2];
		else
			return null;
	}
	
	public TreeNode getChildAt(int childIndex)
	{
		// The bound is the count stored by the last getChildCount call; before any such call it is
		// zero, so every index returns null.
		if (childIndex >= _nodeCount || _nodeCache == null)
			return null;
		else	
			return (TreeNode)_nodeCache.elementAt(childIndex);
	}
	
	public int getIndex(TreeNode node)
	{
		return 0;
	}
	
	public boolean getAllowsChildren()
	{
		return false;
	}
	
	public Enumeration children()
	{
		return null;
	}

	public int getChildCount() 
	{
		if (isLeaf()) return 0;
		else
		{
			// The size is saved here because getChildAt checks its index against the saved count,
			// not against the cache.
			_nodeCount = _nodeCache.size();
			return _nodeCount;
		}
	}

    public final boolean isLeaf()
    {
    	return _isLeaf;
    }
     
    public final String getFullName()
    {
		return _name;
    }
    
    public final String getName()
    {
		return _displayName;
    }
	
    /**
     * Only the displayed title changes; queries keep using the full name.
     */
    public final void setName( String newName )
    {
		_displayName = newName;
    }
    
	public final MsgResourceModel getResourceModel()
	{
		return _dataModel;
	}

	public Object[] getTabs()
	{
		return _tabs;
	}

	public Icon getIcon()
	{
		return _icon;
	}

	/**
	 * The same icon serves for both the small and the large size.
	 */
	public Icon getLargeIcon()
	{
		return _icon;
	}

	public boolean canRunSelection(IResourceObject[] selection)
	{
		return false;
	}

	public void setIcon( Icon icon )
	{
		_icon = icon;
	}

	public Component getCustomPanel()
	{
		return null;
	}
		
	public void setFlag ( String flag ) 
	{
		_dataModel.setFlag( flag );
	}

	// get custom panel (or null)
	public Component getCustomPanel( IPage viewInstance )
	{
        PropSheet sheet = null;
        viewInstance.getFramework();
        // A view that already has instance data reuses its sheet; a new view gets one only when
        // tabs exist, and without tabs nothing is stored and null is returned.
        if ( _instanceTable.containsKey( viewInstance ) ) {
            InstanceData iData = (InstanceData)_instanceTable.get( viewInstance );
            sheet = iData.propSheet;
        } else {
            if ( getTabs() == null) {
                // no tabs, so no property sheet for this view
            } else { // getTabs() != null
                // create and cache new data panel if not already present

                sheet = new PropSheet( this, viewInstance );
                InstanceData iData = new InstanceData();
                iData.propSheet = sheet;
                // The instance data must be stored before getTabComponent runs, because that
                // method looks it up by view.
                _instanceTable.put( viewInstance, iData );
				// Tab 0 is loaded on the calling thread, and its layout becomes the UI table that
				// the background fetch waits for.
				PageUI pUI = getTabComponent( viewInstance, 0 );
				if ( pUI != null )
					sheet.setComponentAt( 0, pUI );
            }
        }
        
        // fetch the configuration data in a background thread so that
        // the panel can be returned right away
        updateConfig( viewInstance, null );

        return sheet;
	}

    // tableList may be null; if viewInstance is null, every view of this
    // resource is updated, otherwise only the given view
    public void updateConfig( IPage viewInstance, Hashtable[] tableList )
    {
        (new Thread(new GetConfigAttrs( viewInstance, tableList, getActionURL(), "getattr" ))).start();
    }

    /**
     * The view must already have instance data from getCustomPanel. A null cgi or a missing sheet
     * gives null, and a tab already in the view's UI table is returned without a query.
     */
    public PageUI getTabComponent( IPage viewInstance, int tabNumber )
	{
		PageUI pUI = null;

		if ( _cgi == null ) {
			return null;
		}

        InstanceData iData = (InstanceData)_instanceTable.get( viewInstance );
		if ( iData.propSheet == null ) {
			return null;
		}

		IFramework framework = viewInstance.getFramework();

		// The tab name serves both as the layout query parameter and as the lookup key in the UI
		// table.
		String tab = (String)((Object[])_tabs[tabNumber])[0];
		if ( iData.uiTable != null ) {
			pUI = (PageUI)iData.uiTable.get( tab );
			Debug.println( "return from getTabComponent(1) for: " + iData );
		}
		if ( pUI == null ) {
    		framework.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    		framework.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString() );

            String getLayoutQuery = getQuery( getActionURL(), "getlayout", "&tab=" + tab );
            Hashtable response = null;
			try {
				response  = MsgUtil.sendQuery( getLayoutQuery );
				Hashtable layoutattrs = (Hashtable)response.get( "layoutattrs" );
				Hashtable uiTable = PageUtil.createUITable( (Object[])response.get( "layout" ) );
				// Later layouts are merged into the first table, so entries from tabs loaded
				// earlier stay available.
				if ( iData.uiTable != null )
	                PageUtil.addHashEntries( uiTable, iData.uiTable );
				else
					iData.uiTable = uiTable;
				Debug.println( "got uiTable for: " + iData );

   				pUI = (PageUI)iData.uiTable.get( tab );
			} catch (ServerErrorException e) {
				Debug.println( "MsgResource::getTabComponent()" + ": " + e );
			}
			framework.changeStatusItemState( "StatusItemText", "" );
			framework.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
			Debug.println( "return from getTabComponent(2) for: " + iData );
        }

        return pUI;
    }

	/**
	 * The model tracks unsaved changes per full name and view, so each view is recorded on its own
	 * when it loses selection.
	 */
	public void unselect( IPage viewInstance )
	{
		InstanceData iData = (InstanceData)_instanceTable.get( viewInstance );
        if ( iData != null ) {
			if ( iData.propSheet != null ) {
				if ( iData.propSheet.hasUnsavedChanges() )
					getResourceModel().addUnsavedChanges( getFullName(), viewInstance );
				else
					getResourceModel().removeUnsavedChanges(getFullName(), viewInstance);
			}
        }
	}

	public void select( IPage viewInstance )
	{
	}

	// run current selection
	public boolean run( IPage viewInstance, IResourceObject[] selection )
	{
		return true;
	}

    public String[] getMenuCategoryIDs()
    {
		// The single VIEW category holds only the Refresh item, and getMenuItems returns it
		// whatever category ID is passed.
		return new String[]{ "VIEW" };
    }

    public IMenuItem[] getMenuItems( String menuCategoryID )
    {
		MenuItemText pluginRefreshButton = new MenuItemText( "refresh", "Refresh", "TODO:description" );
		return new IMenuItem[]{ pluginRefreshButton };
    }

	public void actionMenuSelected( IPage viewInstance, IMenuItem menuItem )
	{
		// Refresh reloads only the view that chose it.
		if ("refresh".equals(menuItem.getID()))
			updateConfig( viewInstance, null );
	}

	/**
	 * Same attribute query as GetConfigAttrs but on the calling thread; a view with no instance
	 * data gets no query at all.
	 */
	private final void getConfigAttrs( Object viewInstance, String actionURL, String value )
	{
		InstanceData iData = (InstanceData)_instanceTable.get( viewInstance );
		if ( iData != null ) {
			try {
				Hashtable response = MsgUtil.sendQuery( getQuery( actionURL, value, "&attr=t" ) );
				Hashtable attrs = (Hashtable)response.get( "attrs" );

				new ConfigPage( attrs, this ).setUITable( iData.uiTable );
			} catch (ServerErrorException e) {
				Debug.println( e.getMessage() );
			}
		}
	}

    /**
     * Runs the "getattr" query off the calling thread and pushes the returned attrs into the given
     * tables and then into the UI tables of one view or of every view.
     */
    class GetConfigAttrs implements Runnable
    {
        private String _url;
		private String _cmd;
		private InstanceData _iData;
		private Hashtable[] _tableList;
		private IPage viewInstance;

        private IFramework framework = null;

        public GetConfigAttrs( IPage viewInstance, Hashtable[] tableList, String url, String cmd )
        {
			this.viewInstance = viewInstance;
			// With no view there is no framework, so the cursor and status are left alone and all
			// views are updated.
			if ( viewInstance != null ) {
				_iData = (InstanceData)_instanceTable.get( viewInstance );
            	framework = viewInstance.getFramework();
			} else
				_iData = null;

			_tableList = tableList;
            _url = url;
            _cmd = cmd;
        } 
    
        public void run()
        {
            if ( framework != null ) {
                framework.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
                framework.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString() );
            }

            try {
                Hashtable response = MsgUtil.sendQuery( getQuery( _url, _cmd, "&attr=t" ) );
                Hashtable attrs = (Hashtable)response.get( "attrs" );

				// Extra tables are filled before any view, each through its own ConfigPage over
				// the same attrs.
				if ( _tableList != null ) {
					for ( int ind = 0; ind < _tableList.length; ind++ )
						new ConfigPage( attrs, MsgResource.this ).setUITable( _tableList[ind] );
				}

				if ( _iData != null ) {		// update for this resource/view combo
	                // Names under "|filesys|" get a FilesysPage, but only in this single-view
	                // branch; the all-views branch always uses ConfigPage.
	                ConfigPage cPage = _name.startsWith( "|filesys|" ) ? new FilesysPage( attrs, MsgResource.this ) : new ConfigPage( attrs, MsgResource.this );
					// The loop polls every 500 ms until getTabComponent has set the UI table, or
					// until the sheet is no longer displayable.
					while ( _iData.uiTable == null && _iData.propSheet.isDisplayable() ) {
						try {
							Thread.sleep( 500 );   // wait for instance data to be ready
							Debug.println( "waiting for _iData" );
						} catch ( InterruptedException e ) {
						}
					}
					cPage.setUITable( _iData.uiTable );

					_iData.propSheet.validate();
					_iData.propSheet.repaint();
				} else {				// update for all resource/view combos
					// Each view's table is filled in turn, with the same wait as above for any
					// view whose layout has not loaded yet.
					Enumeration iVals = _instanceTable.elements();
					while ( iVals.hasMoreElements() ) {
						InstanceData iData = (InstanceData)iVals.nextElement();
						ConfigPage cPage = new ConfigPage( attrs, MsgResource.this );
						while ( iData.uiTable == null && iData.propSheet.isDisplayable() ) {
							try {
								Thread.sleep( 500 );   // wait for instance data to be ready
								Debug.println( "waiting for iData: " + iData );
							} catch ( InterruptedException e ) {
							}
						}
						cPage.setUITable( iData.uiTable );

						iData.propSheet.validate();
						iData.propSheet.repaint();
					}
				}

            } catch (ServerErrorException e) {
				Debug.println( "GetConfigAttrs::run()" + ": " + e );
            }

            // The cursor and status are reset even after a server error, because that exception is
            // caught above.
            if ( framework != null ) {
                framework.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                framework.changeStatusItemState( "StatusItemText", "" );
            }
        }
    }

	/**
	 * Holds the state for one view: its property sheet and its merged UI table keyed by tab and
	 * field names.
	 */
	class InstanceData
	{
		PropSheet propSheet;
		volatile Hashtable uiTable;	// set by the event thread, waited for by GetConfigAttrs
	}

	// instance variables
	String _serverRoot;
	
	String _name; // name in tree can be decoupled from name used by server
	String _displayName;
	String _type;
	String _cgi;
	
	PageUI _pUI;
	/**
	 * Maps each IPage view to its InstanceData; the UI code and GetConfigAttrs threads both read
	 * it.
	 */
	Hashtable _instanceTable;
	
	/**
	 * This is the child count saved by getChildCount, and it is the bound that getChildAt checks.
	 */
	int _nodeCount;
	NodeCache  _nodeCache;
	boolean _isLeaf; 

	Object[] _tabs;
	/**
	 * The node path runs from the root down to this node, always ending with this instance.
	 */
	Object[] _nodePath;
    Icon _icon = null;

	Container _customPanel;

	Component _configUI = null;
    Vector _pages;

	MsgResourceModel _dataModel;
    ConsoleInfo _info;
}
