package com.dorromex.tihondanchem.util.eventBus;

/**
 * Event posted on greenrobot EventBus. code says what happened (see EventCode), values and the
 * data fields carry what goes with it.
 */
public class EventJ {
    private int code;
    private int values;
    private int dataInt;
    private String dataString;
    private int scrollH;

    public EventJ(int code, int values) {
        this.code = code;
        this.values = values;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }

    public int getDataInt() {
        return dataInt;
    }

    public void setDataInt(int dataInt) {
        this.dataInt = dataInt;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public int getScrollH() {
        return scrollH;
    }

    public void setScrollH(int scrollH) {
        this.scrollH = scrollH;
    }
}
