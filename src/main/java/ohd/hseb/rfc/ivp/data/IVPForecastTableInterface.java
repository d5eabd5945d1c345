/*
 * Contract for a forecast table reader. FcstDataHandler calls selectNumber with the clause from
 * buildWhere and a row limit, then asks doesMoreRemainInResultSet.
 */
package ohd.hseb.rfc.ivp.data;

import java.sql.SQLException;
import java.util.List;

public interface IVPForecastTableInterface
{

	
	abstract public boolean doesMoreRemainInResultSet();
	abstract public List selectNumber(String wherenotop, int limit) throws SQLException;
	
}
