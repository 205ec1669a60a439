/*
 * Bundles an error code with four option lists (exchanges, calculation types, product types and
 * buy/sell entries) into a single response object. Each list starts empty, so a caller can iterate
 * every getter without a null check unless a setter was given null.
 */
package com.weldelin.flipmea.ui.vos;

import java.util.ArrayList;
import java.util.List;

public class MarginCalcInitialVO {
	/**
	 * Is an Integer, so it stays null until set and cannot tell an unset value from a real code by
	 * default.
	 */
	private Integer errorCode;
	/**
	 * Each ExchangeVO in this list carries its own series and instrument lists, so this field is
	 * the root of that tree.
	 */
	private List<ExchangeVO> exchangeVOs = new ArrayList<ExchangeVO>();
	private List<CalctypeVO> calctypeVOs = new ArrayList<CalctypeVO>();
	private List<ProdTypeVO> prodTypeVOs = new ArrayList<ProdTypeVO>();
	private List<BuySellVO> buySellVOs = new ArrayList<BuySellVO>();

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public List<ExchangeVO> getExchangeVOs() {
		return exchangeVOs;
	}

	public void setExchangeVOs(List<ExchangeVO> exchangeVOs) {
		this.exchangeVOs = exchangeVOs;
	}

	public List<CalctypeVO> getCalctypeVOs() {
		return calctypeVOs;
	}

	public void setCalctypeVOs(List<CalctypeVO> calctypeVOs) {
		this.calctypeVOs = calctypeVOs;
	}

	public List<ProdTypeVO> getProdTypeVOs() {
		return prodTypeVOs;
	}

	public void setProdTypeVOs(List<ProdTypeVO> prodTypeVOs) {
		this.prodTypeVOs = prodTypeVOs;
	}

	public List<BuySellVO> getBuySellVOs() {
		return buySellVOs;
	}

	public void setBuySellVOs(List<BuySellVO> buySellVOs) {
		this.buySellVOs = buySellVOs;
	}

}
