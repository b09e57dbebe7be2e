package standin;

import java.io.IOException;
import java.util.Map;

/** Part of the trade stand-in (TradeServer): the function numbers of one group of jobs. */
class TradeTransfers implements TradeServer.Area {
	public String answer(String fid, Map<String, String> req) throws IOException {
		return null;
	}
}
