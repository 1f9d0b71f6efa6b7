package com.vellefen.international.model.sina;

/** A sub card inside a page card's "cards" (article read time, ad button, crowd funding ...). */
public class SubPageInfo extends PageInfo {
    public String btnName;
    public ActionLog actionLog;

    public String getBtnName() { return btnName; }
    public void setBtnName(String v) { this.btnName = v; }
    public ActionLog getActionLog() { return actionLog; }
    public void setActionLog(ActionLog v) { this.actionLog = v; }
}
