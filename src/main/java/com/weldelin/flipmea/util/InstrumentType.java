/*
 * Converts instrument type names to integer codes and back through a shared singleton that holds
 * no state.
 */
package com.weldelin.flipmea.util;

public class InstrumentType
{
	private static InstrumentType ourInstance = new InstrumentType();

	public static InstrumentType getInstance()
	{
		return ourInstance;
	}

	public int getInstrumentType(String iType)
	{
		// A name matched by nothing below gives 1, the same code as "CM"; a null iType throws
		// NullPointerException.
		int instrumentType = 1;
		// All three index names share 15, so that code cannot tell them apart, and codes 12 and 14
		// are never produced.
		if (iType.equals("CM"))
			instrumentType = 1;
		else if (iType.equals("OPTSTK"))
			instrumentType = 2;
		else if (iType.equals("OPTIDX"))
			instrumentType = 3;
		else if (iType.equals("FUTSTK"))
			instrumentType = 4;
		else if (iType.equals("FUTIDX"))
			instrumentType = 5;
		else if (iType.equals("FUTCUR"))
			instrumentType = 6;
		else if (iType.equals("FUTIRD"))
			instrumentType = 7;
		else if (iType.equals("FUTCOM"))
			instrumentType = 8;
		else if (iType.equals("OPTCUR"))
			instrumentType = 9;
		else if (iType.equals("MF"))
			instrumentType = 10;
		else if (iType.equals("FUTIVX"))
			instrumentType = 11;
		else if (iType.equals("FUTIRC"))
			instrumentType = 13;
		else if (iType.equals("INDEX") || iType.equals("INDEXNSE") || iType.equals("INDEXBSE"))
			instrumentType = 15;
		else if (iType.equals("OPTFUT"))
			instrumentType = 17;
		else if (iType.equals("COMDTY"))
			instrumentType = 16;
		return instrumentType;
	}

	public String getInstrumentTypeName(int instrumentType)
	{
		// This is not a full inverse of getInstrumentType: 1, 10, 15 and any unlisted number give
		// the empty string, while 18 gives "OPTCOM", which getInstrumentType maps to 1.
		String strInstType = "";
		switch (instrumentType)
		{
			case 2:
				strInstType = "OPTSTK";break;
			case 3:
				strInstType = "OPTIDX";break;
			case 4:
				strInstType = "FUTSTK";break;
			case 5:
				strInstType = "FUTIDX";break;
			case 6:
				strInstType = "FUTCUR";break;
			case 7:
				strInstType = "FUTIRD";break;
			case 8:
				strInstType = "FUTCOM";break;
			case 9:
				strInstType = "OPTCUR";break;
			case 13:
				strInstType = "FUTIRC";break;
			case 11:
				strInstType = "FUTIVX";break;
			case 17:
				strInstType = "OPTFUT";break;
			case 16:
				strInstType = "COMDTY";break;
			case 18:
				strInstType = "OPTCOM";break;
		}
		return strInstType;
	}
}
