package com.belrovio.management.msgserv;

import com.belrovio.management.msgserv.util.MsgUtil;
import com.belrovio.management.msgserv.util.MultiLangMsgAreaControl;
import com.belrovio.page.AttrNotFoundException;
import com.belrovio.page.CHOICEeditor;
import com.belrovio.page.CtrlModifiedEvent;
import com.belrovio.page.ModelModifiedEvent;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;
import com.belrovio.page.PageUtil;

import java.awt.event.ActionEvent;

/**
 * controller for "Users & Quotas"
 */
public class RootUserControl extends MsgPageControl {
  String varName = "gen.newuserforms;lang-";

  // on top of ui controller
  final static String GREETINGLANG = "greetinglang";
  final static String GREETINGTEXT = "greetingtext";
  final static String GREETINGVAR  = "gen.newuserforms;lang-";

  final static String EDITPASSWD_CMD = ".editpasswd";

  // cache the page model
  PageModel _pModel;

  // ui
  CHOICEeditor _siteLangCtrl;
  /**
   * Set on each model event and cleared at each page init. If a new model arrives while edits are
   * unsaved, the language choice keeps the user's value.
   */
  boolean _modelModified;

  Object _supportedLangItems[] = null;
  String _supportedLangLabels[] = null;

  MultiLangMsgAreaControl greetingCtrl;

  /**
   * init() is called by PageUI before ui shows up, do initialiation
   * of ui component here.
   */
  public final void init(PageUI pUI) {
    super.init(pUI);

    // cache controllers
    _siteLangCtrl = (CHOICEeditor)pUI.getCtrlByName("sitelangctrl");
  }

  /**
   * Respond to controller state changed events, if any.
   */  
  public final void ctrlModified(CtrlModifiedEvent e) {
    setUnsavedChanges(true);
  }
  
  /**
   * Respond to model changes, if any.  Model has been modeled on
   * MsgResource class, it holds all user modifiable data therein.
   *
   */
  public final void modelModified(ModelModifiedEvent e) {
    _pModel = e.getModel();
    _modelModified = true;
  }  

  /**
   * Respond to controller action events, if any.
   */
  public final void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
	
    if (".page.init".equals(cmd)) {

      // site language controller
      if ((_supportedLangItems == null) && (_supportedLangLabels == null)) {
	
	// fetch all possible items
	Object data[] = _siteLangCtrl.getChoiceItems();
	_supportedLangLabels = MsgUtil.getLangFriendlyNames(data);
	
	// sort in alpha order
	int[] indices = PageUtil.sortStrings(_supportedLangLabels);
	
	// cache in data items
	_supportedLangItems = new Object[data.length];
	// Items are reordered to match the sorted labels, so indices[z] must be the original position
	// of the z-th label. For example, if labels {"French","English"} give indices {1,0}, the items
	// become {data[1],data[0]}.
	for (int z = 0; z < _supportedLangLabels.length; z++)
	  _supportedLangItems[z] = data[indices[z]];
      }
	
      if ((_pModel != null) && (!_modelModified || !hasUnsavedChanges())) {
	// set choice order
	_siteLangCtrl.setChoiceData(_supportedLangItems, _supportedLangLabels);
	  
	// get value
	try {
	  // If the site language is missing, the control keeps its current value.
	  String s = (String)_pModel.getAttribute("gen.sitelanguage.value");
	  _siteLangCtrl.setValue(s);
	} catch (AttrNotFoundException anfe){
	}
      }

      // reset flag
      _modelModified = false;

      // init multi-lang greeting message controller 
      if (greetingCtrl == null) {
	greetingCtrl = new MultiLangMsgAreaControl(getPageUI(), GREETINGLANG, GREETINGTEXT, varName, true, true);
      }
      // The greeting control is created only once but is re-read from the model on every page
      // init.
      greetingCtrl.init(_pModel);
      greetingCtrl.showSelectedLang();

    } else if (".page.save".equals(cmd)) {
      // Save only reaches the greeting control here; it is not passed on to the superclass.
      greetingCtrl.save();
    } else {
      super.actionPerformed(e);
    }
  } // action()

}
