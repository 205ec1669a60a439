package com.weldelin.flipmea.ui.portfolio;

import java.util.List;

/**
 * Reply to the portfolio request: errorCode "0" means success, reportData holds the rows.
 */
public class PortfolioResponseVO {
    private String errorCode;
    private List<PortfolioItem> reportData;

    public String getErrorCode() {
        return errorCode;
    }

    public List<PortfolioItem> getReportData() {
        return reportData;
    }
}
