/*
 * Groups option and future rows as lists of lists. The getters return the live lists, so callers'
 * changes show up here, and the setters replace the lists outright.
 */
package com.weldelin.flipmea.ui.optionchain.vo;

import java.util.ArrayList;
import java.util.List;

public class ReportData
{

    private List<List<OptionVO>> optionVOs = new ArrayList<>();
    private List<List<FutureVO>> futureVOs = new ArrayList<>();

    public List<List<OptionVO>> getOptionVOs()
    {
        return optionVOs;
    }

    public void setOptionVOs(List<List<OptionVO>> optionVOs)
    {
        this.optionVOs = optionVOs;
    }

    public List<List<FutureVO>> getFutureVOs()
    {
        return futureVOs;
    }

    public void setFutureVOs(List<List<FutureVO>> futureVOss)
    {
        this.futureVOs = futureVOss;
    }
}
