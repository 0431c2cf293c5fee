/*
 * Lists the log files of a server resource in a table and opens a modal viewer that pages through
 * one chosen file's lines fetched from that resource's config URL. When the page model's "list"
 * block changes, modelModified runs a listfiles query, fills a one-column table model and selects
 * the newest file, and selecting a row copies that file's details into the page layout. The
 * ".table.edit" action builds a viewer UI and a filter UI that share one ViewerModel and one
 * LogViewerControl, which turns the filter controls into a filter string for a ContentModel.
 * ContentModel asks the server for the line count when its row count is first needed, and loads
 * 40-line pages on background threads that post row updates back to the Swing thread.
 */
package com.belrovio.management.msgserv;

import com.belrovio.management.client.Framework;
import com.belrovio.management.msgserv.util.Debug;
import com.belrovio.management.msgserv.util.HashTableModel;
import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.ReadFileTask;
import com.belrovio.management.msgserv.util.ServerErrorException;
import com.belrovio.page.AbstractCtrl;
import com.belrovio.page.AbstractEditor;
import com.belrovio.page.BUTTONeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.Deserializer;
import com.belrovio.page.LABELeditor;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;
import com.belrovio.page.PropDialog;
import com.belrovio.page.TABLEeditor;
import com.belrovio.page.TEXTAREAeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The list table, the current resource, the list model and the selected row are shared by
 * modelModified, SelectListener and the ".table.edit" action, so init must run first to set
 * _table.
 */
public class LogfileListControl extends MsgPageControl
{
    /**
     * Lines per fetched page; row r lives in page r/40 at offset r%40, so row 85 is page 2, offset
     * 5.
     */
    static final int PAGE_SIZE = 40;
        
    TABLEeditor _tableCtrl;
    JTable _table;
    PageModel _currentModel;
    MsgResource _node;
    LogListModel _tableModel;
    Framework _framework;
    /**
     * Written by SelectListener; the edit action reads column 0 (file name) and column 1 (file
     * type) of this row.
     */
    int _currentSelection;

    public LogfileListControl()
    {
    }

    /**
     * Takes the first child component of the "logfiletable" control as the JTable and attaches the
     * listener that tracks the selected row.
     */
    public final void init( PageUI pageUI ) 
    {
        super.init( pageUI );

        _tableCtrl = (TABLEeditor)pageUI.getCtrlByName( "logfiletable" );
        _table = (JTable)_tableCtrl.getComponents()[0];   

        _table.getSelectionModel().addListSelectionListener( new SelectListener() );
    }

    /**
     * The framework is looked up lazily on the first event, so the status bar is only updated once
     * the page can resolve it.
     */
    public final void modelModified(ModelModifiedEvent event) 
    {
        if ( _framework == null )
            _framework = MsgUtil.getFramework( getPageUI() );

        // Events for any block other than "list" are ignored.
        if ( !"list".equals( event.getBlockID() ) )
            return;

        _currentModel = event.getModel();
        Object clientData = _currentModel.getClientData();

        // A query is made only when the client data is a MsgResource and the table control reports
        // no modification; otherwise the current list stays as it is.
        if ( clientData instanceof MsgResource && !_tableCtrl.isModified() ) {
            _node = (MsgResource)clientData;
                
            // do remote query to list the files
            StringBuffer sb = new StringBuffer();
            sb.append( _node.getConfigURL() );
            sb.append( "?cmd=listfiles&object=" );
            sb.append( _node.getFullName() );

            String query = sb.toString();
            
            // status
            if ( _framework != null )
                _framework.changeStatusItemState( "StatusItemText", MsgUtil.getReadDataString());

            try {
                // The reply's "files" entry is an array of Hashtables, one per file, each holding
                // at least a "modtime" string.
                Hashtable list = MsgUtil.sendQuery( query );
                Object[] obj = (Object[])list.get( "files" );
        
                Vector vec = new Vector();

                // The newest file is found by plain string comparison of modtime; currentMax
                // starts empty, so the first modtime is always larger, and on ties the earlier
                // index is kept. For modtimes "b", "c", "a" the loop leaves maxIndex at 1.
                String currentMax = "";
                int maxIndex = -1;

                if ( obj != null )
                    {
                        for( int i = 0; i < obj.length; i++ ) {
                            String modtime = (String)((Hashtable)obj[i]).get( "modtime" );
                            if ( currentMax.compareTo( modtime ) < 0 )
                                {
                                    currentMax = modtime;
                                    maxIndex = i;
                                }
                            ((Hashtable)obj[i]).put( key[3], PageUtil.internalToLocale(modtime) );
                            vec.addElement( obj[i] );
                        }
                    }

                // A fresh model is built on each list event; rows keep the file order the server
                // sent.
                _tableModel = new LogListModel( this, vec );
                if ( _table != null )
                    _table.setModel( _tableModel );

                // select the row with the latest date
                if ( maxIndex >= 0 )
                    _table.setRowSelectionInterval( maxIndex, maxIndex );
            } catch ( ServerErrorException e ) {
                // On a server error the table keeps whatever model it had before; the status text
                // is still cleared below.
                Debug.println( "LogfileListControl: error listing log files" );
            }

            if ( _framework != null )
                _framework.changeStatusItemState( "StatusItemText", "" );
        }
    }

    /**
     * ".table.edit" opens the viewer for the selected file, ".page.init" reads the header text,
     * and all other commands go to the superclass.
     */
    public final void actionPerformed(ActionEvent event) 
    {
        String actionCommand = event.getActionCommand();

        if ( ".table.edit".equals( actionCommand ) ) {
            PageUI pageUI = getPageUI();

            // set the cursor to WaitCursor
            Frame f = PageUtil.getRootFrame( pageUI );

            if ( f != null )
                 f.setCursor( new Cursor( Cursor.WAIT_CURSOR ));

            // construct the viewer and filter UIs
            Hashtable uit = pageUI.getPageModel().getUITable();
            // Viewer and filter layouts come from the page model's UI table under "viewer:file"
            // and "filter:file".
            Hashtable layout = (Hashtable)uit.get( "viewer:file" );
            PageUI viewerUI = new PageUI( layout );
            Hashtable layout2 = (Hashtable)uit.get( "filter:file" );
            PageUI filterUI = new PageUI( layout2 );

            // The ContentModel only stores the file name and type here; its constructor resets it
            // to an unknown line count, and no server query runs until getRowCount is called.
            ContentModel contentModel = new ContentModel( this, 
                                                    (String)_tableModel.getValueAt( _currentSelection, 0 ),
                                                    (String)_tableModel.getValueAt( _currentSelection, 1 ));

            TABLEeditor tableCtrl = (TABLEeditor)viewerUI.getCtrlByName( "contenttable" );
            JTable table = (JTable)tableCtrl.getComponents()[0];
            ListSelectionModel lsm = table.getSelectionModel();

            TEXTAREAeditor ta = (TEXTAREAeditor)viewerUI.getCtrlByName( "detailtext" );
            JTextArea textarea = (JTextArea)ta.getComponents()[0];
            textarea.setLineWrap( true );

            // One listener hears both selection changes and model changes, so the detail text
            // fills in when the selected row's page arrives after the row was selected.
            ContentSelectListener csl = new ContentSelectListener( table, textarea, contentModel );

            lsm.addListSelectionListener( csl );
            contentModel.addTableModelListener( csl );

            Hashtable data1 = new Hashtable();
            data1.put( ".filter.value", "" );
            // Both UIs share this model and the same control, so filter edits and viewer actions
            // act on one state; the filter value starts empty.
            ViewerModel viewerPModel = new ViewerModel( this, data1 );
            // The constructor calls showLine(-1), which asks for the row count and so runs the
            // countlines query; a server error there sets isExceptionOccured, checked below.
            LogViewerControl viewerControl = new LogViewerControl( filterUI, viewerUI, viewerPModel, contentModel );
            viewerUI.setPageModel( viewerPModel );
            viewerUI.addIPageUIListener( viewerControl );
            viewerUI.initAll();

            filterUI.setPageModel( viewerPModel );
            filterUI.addIPageUIListener( viewerControl );
            filterUI.initAll();

            // The title is the viewer header text followed by the file name in brackets, e.g.
            // header "Log" and file "a.log" give "Log [a.log]".
            String help = (String)viewerUI.getLayoutAttr( ".viewerheader.text" );
            StringBuffer sb = new StringBuffer();
            sb.append( help );
            sb.append( " [" );
            sb.append( (String)_tableModel.getValueAt( _currentSelection, 0 ));
            sb.append( "]" );
            String title = sb.toString();
            
            // If the line count could not be fetched, no dialog is shown.
            if (viewerControl._viewerCModel.isExceptionOccured) {
                if ( f != null )
                     f.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
                return;
            }
                
            // The dialog is modal, so show() below returns only after it is closed, and the cursor
            // is restored then.
            JDialog dialog = new JDialog( PageUtil.getRootFrame( viewerUI ), title, true );
            dialog.getContentPane().setLayout( new BorderLayout() );
            ((JComponent)dialog.getContentPane()).setBorder( PageUtil.windowInsets() );

            // The content model keeps the dialog so the filter action can put the filter UI back
            // into it and a failed page read can close it.
            contentModel.setDisplayDialog( dialog );

            dialog.getContentPane().add( filterUI, BorderLayout.NORTH );
            dialog.getContentPane().add( viewerUI, BorderLayout.CENTER );
            dialog.pack();

            PageUtil.placeWindow( pageUI, dialog );

            dialog.show();

            if ( f != null )
                 f.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
        } else if ( ".page.init".equals( actionCommand ) ) {
            PageUI pageUI = (PageUI)event.getSource();
            String hdrLabel = (String)pageUI.getLayoutAttr( ".header.text" );
        } else
            super.actionPerformed( event );
    }

    /**
     * Page model of the viewer and filter UIs; saving it re-applies the filter through the
     * registered LogViewerControl.
     */
    static class ViewerModel extends PageModel
    {
        LogViewerControl _lvc;
        public ViewerModel( LogfileListControl owner, Hashtable data )
        { super( data ); }

        public void setLogViewerControl( LogViewerControl lvc )
        { _lvc = lvc; }

        /**
         * Runs update on the linked control and returns null instead of attribute data; without a
         * linked control nothing happens.
         */
        public Object[] saveAttributes() 
        {
            if ( _lvc != null)
                _lvc.update();

            return null;
        }
    }

    /**
     * Handles the viewer dialog: filter settings, refresh, go-to-line, close and help.
     */
    class LogViewerControl extends MsgPageControl
    {
        PageUI _filterUI, _viewerUI;
        ViewerModel _viewerPModel;
        ContentModel _viewerCModel;
        TABLEeditor _contentTable;
        JTable _viewer;

        // controls for filter
        LABELeditor _numlines;
        AbstractEditor _goto;
        AbstractEditor _regex, _facility, _level;
        AbstractEditor _absflag, _pastflag, _absfrom, _absto, _past;
        
        /**
         * Row to show after each refresh; -1 means the last line, and it changes only through the
         * ".log.goto" action.
         */
        int _gotoLine = -1;

        /**
         * The content model must be set on the table before showLine, which reads row counts from
         * it; the filter controls are looked up afterwards, so showLine must not depend on them.
         */
        public LogViewerControl( PageUI filterUI, PageUI viewerUI, ViewerModel vm, ContentModel cm )
        {
            _filterUI = filterUI;
            _viewerUI = viewerUI;
            _viewerPModel = vm;
            _viewerCModel = cm;

            // Links the shared page model back to this control so saving it calls update.
            _viewerPModel.setLogViewerControl(this);  // for update filter
            
            _contentTable = (TABLEeditor)_viewerUI.getCtrlByName( "contenttable" );
            _contentTable.setModel( _viewerCModel );
            _viewer = (JTable)_contentTable.getComponents()[0];            

            // display the last line
            showLine( -1 );

            // retrieve references to various controls
            _facility = (AbstractEditor)_filterUI.getCtrlByName( "facilityctrl" );
            _level = (AbstractEditor)_filterUI.getCtrlByName( "levelctrl" );
            _regex = (AbstractEditor)_filterUI.getCtrlByName( "regexctrl" );
            _absflag = (AbstractEditor)_filterUI.getCtrlByName( "absflag" );
            _pastflag = (AbstractEditor)_filterUI.getCtrlByName( "pastflag" );
            _absfrom = (AbstractEditor)_filterUI.getCtrlByName( "absfromctrl" );
            _absto = (AbstractEditor)_filterUI.getCtrlByName( "abstoctrl" );
            _past = (AbstractEditor)_filterUI.getCtrlByName( "pastctrl" );
            _goto = (AbstractEditor)_viewerUI.getCtrlByName( "goto" );
            _numlines = (LABELeditor)_viewerUI.getCtrlByName( "numlineslabel" );
        }

        /**
         * Checks the absolute date range, then installs the new filter and makes the table fetch a
         * fresh count with it.
         */
        private final void update()
        {
            // verify date; without both dates no date filter is set (constructFilter)
            if ((Boolean)_absflag.getValue() &&
                !PageUtil.emptyString( (String)_absfrom.getValue() ) &&
                !PageUtil.emptyString( (String)_absto.getValue() )) {
                String fromDate = (String)_absfrom.getValue();
                String toDate = (String)_absto.getValue();

                // Everything from the first 'Z' on is dropped before parsing, e.g.
                // "12345678901234Z" becomes 12345678901234; a value that is not numeric after this
                // throws NumberFormatException out of update.
                if ( fromDate.indexOf( "Z" ) != -1 )
                    fromDate = fromDate.substring( 0, fromDate.indexOf( 'Z' ) );
                    
                if ( toDate.indexOf( "Z" ) != -1 )
                    toDate = toDate.substring( 0, toDate.indexOf( 'Z' ) );
                    
                double from = new Double( fromDate ).doubleValue(); // a float cannot hold 14 digits
                double to = new Double( toDate ).doubleValue();

                // On a reversed interval an error is shown and the old filter and row data stay
                // unchanged.
                if (to < from) { // invalid date interval
                    JOptionPane.showMessageDialog( PageUtil.getRootFrame( _filterUI ),
                                                   MsgUtil.getString( "error", "timeinterval" ),
                                                   MsgUtil.getString( "error", "title" ),
                                                   JOptionPane.ERROR_MESSAGE );
                    return;
                }
            }

            _viewerCModel.setFilter( constructFilter() );
            // clear resets the count to -1 and drops all pages, so the redraw below makes
            // getRowCount query the server again with the new filter.
            _viewerCModel.clear();
            ((JTable)_contentTable.getComponents()[0]).tableChanged(null); // force a redraw
        }

        /**
         * A negative number means the last row, e.g. with 100 rows showLine(-1) selects and
         * scrolls to row 99; if the model has no rows nothing is selected. Numbers are 0-based row
         * indexes, checked against the JTable's own row count.
         */
        private final void showLine( int lineno )
        {
            if ( _viewer != null ) {
                int line = lineno;

                if ( lineno < 0 ) { // display the last line
                    line = _viewerCModel.getRowCount() - 1;
                    if ( line >= 0 )
                        line = line;
                    else // nothing to display
                        line = lineno;
                }

                if ( ( line > 0 || line == 0 ) && line < _viewer.getRowCount() ) {
                    _viewer.setRowSelectionInterval( line, line );
                    _viewer.scrollRectToVisible( _viewer.getCellRect( line, 0, true ));
                }
            }
        }
        
        // link absolute date and past date filter together
        public void ctrlModified( CtrlModifiedEvent cme ) 
        {
            AbstractCtrl source = cme.getCtrl();

            // The absolute-date and past-date flags exclude each other: switching one on switches
            // the other off, while switching one off changes nothing.
            if ( source == _absflag ) {
                if ((Boolean)_absflag.getValue() && (Boolean)_pastflag.getValue())
                    _pastflag.setValue( new Boolean( false ));
            } else if ( source == _pastflag )
                if ((Boolean)_pastflag.getValue() && (Boolean)_absflag.getValue())
                    _absflag.setValue( new Boolean( false ));
        }

        public final void actionPerformed(ActionEvent event) 
        {
            String actionCommand = event.getActionCommand();
            // After a refresh the view jumps to the last go-to line, or to the last line if none
            // was set.
            if ( ".log.update".equals( actionCommand ) ) {
                update();
                showLine( _gotoLine );
                // If the new line count query failed, the window holding the pressed button is
                // closed.
                if (_viewerCModel.isExceptionOccured) {
                    BUTTONeditor be = (BUTTONeditor)(event.getSource());
                    Component c = be.getComponents()[0];
                    Window win = PageUtil.getTopLevelWindow(c);
                    win.setVisible(false);
                    win.dispose();
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {}
                }
            } else if ( ".log.filter".equals( actionCommand ) ) {
                // Opens the filter UI in a property dialog bound to the same page model.
                String help = (String)_filterUI.getLayoutAttr( ".filterheader.text" );
                PropDialog dialog = new PropDialog(PageUtil.getRootFrame(getPageUI()), _filterUI, _viewerPModel);
                dialog.setTitle( help );
                dialog.pack();
                PageUtil.placeWindow(dialog);
                dialog.show();
                // The filter UI is put back into the north of the viewer dialog and the dialog
                // revalidated, since a Swing component can sit in only one container at a time.
                _viewerCModel.getDisplayDialog().getContentPane().add( _filterUI, BorderLayout.NORTH ); // back from the dialog
                _viewerCModel.getDisplayDialog().validate();
            } else if ( ".log.goto".equals( actionCommand ) ) {
                try {
                    // Input that is not an integer is ignored, keeping the previous go-to line.
                    _gotoLine = new Integer( (String)_goto.getValue() ).intValue();
                    showLine( _gotoLine );
                } catch ( Exception e ) {}
            } else if ( ".log.done".equals( actionCommand ) ) {
                // Closes and disposes the window that contains the pressed button.
                BUTTONeditor be = (BUTTONeditor)(event.getSource());
                Component c = be.getComponents()[0];
                Window win = PageUtil.getTopLevelWindow(c);
                win.setVisible(false);
                win.dispose();
                try {
                    Thread.sleep(200);
                } catch (Exception e) {}
            } else if ( ".log.help".equals( actionCommand ) ) {
                MsgUtil.help( _filterUI.getHelpToken() );
            }
        }

        /**
         * Builds a filter by appending one parenthesised term per filled-in control and wrapping
         * them all in one more pair of parentheses, e.g. facility "X" and level "E" give
         * "((FACILITY STR_EQ X)(LEVEL STR_SUBSTR E))"; with nothing set it returns "".
         */
        String constructFilter()
        {
            StringBuffer sb = new StringBuffer();
            String tmp = (String)_facility.getValue();
            if ( !PageUtil.emptyString( tmp )) {
                sb.append( "(FACILITY STR_EQ " );
                sb.append( tmp );
                sb.append( ")" );
            } 

            tmp = (String)_level.getValue();
            if ( !PageUtil.emptyString( tmp )) {
                sb.append( "(LEVEL STR_SUBSTR " );
                sb.append( tmp );
                sb.append( ")" );
            } 

            tmp = (String)_regex.getValue();
            if ( !PageUtil.emptyString( tmp )) {
                // The pattern is padded with '*' on both ends unless already there: "abc" and
                // "*abc" both become "*abc*".
                if ( !tmp.startsWith( "*" ))
                    tmp = new StringBuffer().append("*").append( tmp ).toString();
                if ( !tmp.endsWith( "*" ))
                    tmp = new StringBuffer().append( tmp ).append("*").toString();
                sb.append( "(TEXT STR_REGEX " );
                sb.append( tmp );
                sb.append( ")" );
            } 

            if ((Boolean)_absflag.getValue()) {
                String absfrom = (String)_absfrom.getValue();
                String absto = (String)_absto.getValue();
                
                // Date terms are added only when both bounds are filled in; update has already
                // checked their order.
                if ( !PageUtil.emptyString( absfrom ) &&
                     !PageUtil.emptyString( absto )) {
                    _absfrom.setValue( absfrom );
                    _absto.setValue( absto );
                    sb.append( "(DATE GE " );
                    sb.append( absfrom );
                    sb.append( ")(DATE LE " );
                    sb.append( absto );
                    sb.append( ")" );
                }
            } 

            if ((Boolean)_pastflag.getValue()) {
                String pastdate = (String)_past.getValue();
                // An empty past value falls back to "360" and is written back into the control,
                // giving the term "(-DATE GE 00/00/360 0:0:0)".
                if ( PageUtil.emptyString( pastdate )) {
                    pastdate = "360";   // default value
                    _past.setValue( pastdate );
                }
                sb.append( "(-DATE GE 00/00/" );
                sb.append( pastdate );
                sb.append( " 0:0:0" );
                sb.append( ")" );
            }

            String filter = sb.toString();
            if ( !PageUtil.emptyString( filter ))
                return new StringBuffer().append( "(" ).append( filter ).append( ")" ).toString();
            else
                return "";
        }
    }

    /**
     * Row keys of the file list, used as both variable and column names; indexes 1 to 3 are read
     * by SelectListener, and index 3 is rewritten to a locale time in modelModified.
     */
    static String[] key = { "name", "filetype", "size", "modtime", "linecount" };
    /**
     * Shows only the first column (the file name), though other columns are still read by index
     * through getValueAt.
     */
    static class LogListModel extends HashTableModel
    {
        public LogListModel( LogfileListControl owner, Vector vec )
        {
            super( vec );
            setVarNames( key );
            setColumnNames( key );
        }

        public int getColumnCount() 
        {
            return 1;
        }
    }

    /**
     * Stores the selected row and pushes its type, size and time into the page layout attributes,
     * then re-initialises the page so the labels show them.
     */
    class SelectListener implements ListSelectionListener
    {
        public void valueChanged( ListSelectionEvent e ) {
            if ( !e.getValueIsAdjusting()) {
                _currentSelection = _table.getSelectedRow();

                // A cleared selection or an empty model leaves the page details unchanged.
                if ( _currentSelection < 0 )
                    return;

                if ( _tableModel.getRowCount() == 0 )
                    return;

                // show the selected file's details in the UI
                PageUI pageUI = getPageUI();
                Hashtable attrs = pageUI.getLayoutAttrs();
                String valueSuffix = ".value";

                if ( attrs != null ) {
                    attrs.put( ".filetype" + valueSuffix, _tableModel.getValueAt( _currentSelection, 1 ) );
                    attrs.put( ".size" + valueSuffix, _tableModel.getValueAt( _currentSelection, 2 ) );
                    attrs.put( ".modtime" + valueSuffix, _tableModel.getValueAt( _currentSelection, 3 ) );
                }

                pageUI.initAll();
            }
        }
    }

    /**
     * Shows the full text of the selected log line in the detail area, on selection changes and
     * when the content model reports new data.
     */
    class ContentSelectListener implements ListSelectionListener, TableModelListener
    {
        JTable table;
        JTextArea textarea;
        ContentModel contentModel;

        ContentSelectListener( JTable table, JTextArea ta, ContentModel contentModel )
        {
            this.table = table;
            this.textarea = ta;
            this.contentModel  = contentModel;
        }

        public void valueChanged( ListSelectionEvent e ) {
            if ( !e.getValueIsAdjusting()) {
                updateDetail();
            }
        }

        public void tableChanged( TableModelEvent e ) 
        {
            updateDetail();
        }

        /**
         * If the row's page is not yet loaded, getValueAt starts loading it and yields "", and the
         * tableChanged fired when the page arrives runs this again.
         */
        final void updateDetail()
        {
            int currentSelection = table.getSelectedRow();

            if ( currentSelection < 0 )
                return;

            if ( contentModel.getRowCount() == 0 )
                return;

            textarea.setText((String)contentModel.getValueAt( currentSelection, 0 ));
            textarea.repaint();
        }
    }

    /**
     * Table model of one log file. _rc is -1 when the count is unknown and a query is due, -2
     * while querying or after a failed or empty reply, and the line count otherwise; _pageV holds
     * one slot per page, null until that page is requested.
     */
    static class ContentModel extends AbstractTableModel
    {
        String _fileName;
        String _fileType;
        int _rc;
        boolean isExceptionOccured;
        Vector _pageV;
        String _filter;
        JDialog _dialog;
        LogPage _currentPage;
        int _currentPageN;
        private final LogfileListControl _owner;
        
        public ContentModel( LogfileListControl owner, String fileSpec, String fileType )
        {
            _owner = owner;
            _filter = "";
            _fileName = fileSpec;
            _fileType = fileType;
            clear();
        }

        /**
         * Forgets the count and all pages and notifies the table, so the next getRowCount asks the
         * server again.
         */
        public void clear() 
        {
            _rc = -1;   // invalidation RC
            isExceptionOccured = false;
            _pageV = new Vector();
            fireTableDataChanged();
        }

        /**
         * The filter is URL-encoded with the platform default charset so it can be sent as a query
         * parameter.
         */
        public void setFilter( String filter )
        {
            if ( !PageUtil.emptyString( filter )) {
                _filter = URLEncoder.encode( filter );
            } else
                _filter = "";
        }

        void setDisplayDialog( JDialog dialog )
        {
            _dialog = dialog;
        }

        JDialog getDisplayDialog()
        {
            return _dialog;
        }

        public int getColumnCount() 
        {
            return 1;
        }

        public String getColumnName( int col )
        {
            return " ";
        }

        void setRowCount( int rc )
        {
            _rc = rc;
        }

        /**
         * Only the first call after a clear queries the server; later calls return the cached
         * count, with any negative state reported as 0 rows.
         */
        public int getRowCount() 
        {
            // do remote query to get the line count
            if ( _rc == -1 ) {
                StringBuffer sb = new StringBuffer();
                sb.append( _owner._node.getConfigURL());
                sb.append( "?cmd=countlines&object=" );
                sb.append( _owner._node.getFullName() );
                sb.append( "&filename=" );
                sb.append( _fileName );
                sb.append( "&filetype=" );
                sb.append( _fileType );
                if ( !PageUtil.emptyString( _filter )) {
                    sb.append( "&filter=" );
                    sb.append( _filter );
                }

                String query = sb.toString();
                
                try {
                    // get the line count
                    _rc = -2;   // invalidation RC
                    Hashtable list = MsgUtil.sendQuery( query );
                    String rc = (String)list.get( "count" );
                    if ( !PageUtil.emptyString( rc ) ) {
                        _rc = Integer.parseInt( rc );

                        // One slot per started page plus one: 85 lines give 3 slots (pages 0 to
                        // 2), 80 lines also give 3, the last one with no lines.
                        int pc = _rc/PAGE_SIZE + 1;
                        for (int i = 0; i < pc; i++) {
                            _pageV.addElement(null);
                        }
                    }

                } catch ( ServerErrorException e ) {
                    isExceptionOccured = true;
                    Debug.println( "LogfileListControl: error getting line count" );
                }
            }
            return ( _rc < 0 ) ? 0 : _rc; // -2 after an error
        }

        /**
         * Tells the table a page's rows changed, e.g. page 2 fires rows 80 to 120.
         */
        void pageArrived( int pageNumber )
        {
            int startRow = pageNumber*PAGE_SIZE;
            int endRow = startRow + PAGE_SIZE;

            fireTableRowsUpdated( startRow, endRow );
        }

        /**
         * Returns the line for a row from its page; a row whose page slot is empty creates a
         * LogPage, which starts its fetch at once, and returns "" for now. A page still loading
         * returns null.
         */
        public Object getValueAt( int row, int col ) 
        {
            _currentPageN = row/PAGE_SIZE;
            int offset = row%PAGE_SIZE;

            // Rows past the last slot are mapped to the last page, and with no slots at all the
            // index becomes -1 and "" is returned.
            if ( _currentPageN >= _pageV.size() )
                _currentPageN = _pageV.size() - 1;

            if ( _currentPageN >= 0 ) {
                _currentPage = (LogPage)_pageV.elementAt( _currentPageN );
                if ( _currentPage == null ) {
                    _pageV.setElementAt( new LogPage( this, _currentPageN ), _currentPageN );
                    return "";
                } else
                    return _currentPage.getLineAt( offset );
            } else
                return "";
        }

        /**
         * Empties the page's slot so the next read of one of its rows creates a new LogPage and
         * fetches again.
         */
        void invalidatePage( LogPage page )
        {
            int i = _pageV.indexOf( page );
            if ( i >= 0 )
                _pageV.setElementAt( null, i );
        }
        
        /**
         * One page of lines, fetched on its own thread as soon as it is created.
         */
        class LogPage 
        {
            ContentModel _cm;
	    /**
	     * Volatile because the fetch thread writes it and the Swing thread reads it.
	     */
	    volatile Vector _content;
            int _pageN;
        
            LogPage( ContentModel cm, int pageNumber )
            {
                _cm = cm;
                _content = null;
                _pageN = pageNumber;

                Thread thread = new Thread( new Helper() );
                thread.start();
            }
        
            /**
             * Element 0 of the reply holds the status record, so offset 5 reads element 7; null
             * until the fetch has stored content.
             */
            String getLineAt( int lineno )
            {
                if ( _content != null ) {
                        return (String)_content.elementAt( lineno + 2 ); // the first two entries are not log lines
                } else 
                    return null;
            }

            class Helper implements Runnable
            {
                public void run()
                {
                    // do remote query to read one page of lines
                    StringBuffer sb = new StringBuffer();
                    sb.append( _owner._node.getConfigURL());
                    sb.append( "?cmd=read&object=" );
                    sb.append( _owner._node.getFullName() );
                    sb.append( "&filename=" );
                    sb.append( _fileName );
                    sb.append( "&filetype=" );
                    sb.append( _fileType );
                    sb.append( "&start=" );
                    // Server line numbers start at 1, so page 2 asks for start=81 and count=40.
                    sb.append( String.valueOf( _pageN*PAGE_SIZE + 1 ) );
                    sb.append( "&count=" );
                    sb.append( String.valueOf( PAGE_SIZE ));
                    if ( !PageUtil.emptyString( _filter )) {
                        sb.append( "&filter=" );
                        sb.append( _filter );
                    }

                    String query = sb.toString();

                    Hashtable data = null;
		    Vector v = null;

                    try {
                        ReadFileTask task = new ReadFileTask( new URL( query ), 
                            MsgUtil.getAuthID(), 
                            MsgUtil.getAuthPasswd());
                        if ( task != null ) {
                            task.exec();
                            v = task.getResults();
                        }

                        if ( v != null && v.size() > 0 ) {
                            // The first result element is deserialized into a Hashtable, and the
                            // lines are kept only when its "status" starts with "OK".
                            data = (Hashtable)Deserializer.deserializeObject((String)v.elementAt( 0 ));
                            
                            if ( data != null ) {
                                String status = (String)data.get( "status" );

                                if ( status != null && status.startsWith( "OK" )) {
				    _content = v;
                                }
                            }                            
                        
                            // The row update is posted whenever any results came back, whatever
                            // the status.
                            SwingUtilities.invokeLater( new Runnable() { // the table and its listeners are Swing
                                public void run() { pageArrived( _pageN ); }
                            } );
                        } else {
                            // An empty reply clears this page's slot so it is requested again the
                            // next time one of its rows is read.
                            invalidatePage( LogPage.this );
                        }
                    } catch (Exception e) {
                        // On any error the viewer window is closed and an error message is shown
                        // over the main page's frame.
                        _content = null;

                        Window win = PageUtil.getTopLevelWindow(_cm.getDisplayDialog());
                        win.setVisible(false);
                        win.dispose();
                        // report error
                        JOptionPane.showMessageDialog( PageUtil.getRootFrame( _owner.getPageUI() ),
                                                       MsgUtil.getString( "error", "readlog" ),
                                                       MsgUtil.getString( "error", "title" ),
                                                       JOptionPane.ERROR_MESSAGE );

                        Debug.println( "LogfileListControl: error reading log" );
                    }
                }
            }
        }
    }
}
