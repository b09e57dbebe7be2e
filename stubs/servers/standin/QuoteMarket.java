package standin;

import java.io.IOException;

/** Part of the quote stand-in (QuoteServer): the comm ids of one group of jobs. */
class QuoteMarket implements QuoteServer.Area {
	public boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		return false;
	}
}
