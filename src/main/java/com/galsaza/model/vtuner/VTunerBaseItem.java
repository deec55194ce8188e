package com.galsaza.model.vtuner;

/** One entry of a vTuner list; ItemType is "Dir" or "Station". */
public class VTunerBaseItem {
    public String ItemType;
}
