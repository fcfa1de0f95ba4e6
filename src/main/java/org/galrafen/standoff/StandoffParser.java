package org.galrafen.standoff;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.galrafen.api.CharOffset.SingleCharOffset;
import org.galrafen.api.CharOffsetProvider;
import org.galrafen.api.Document;

/**
 * SKELETON, to be written.
 */
public class StandoffParser {

	private boolean offsetOneBased;
	private boolean offsetEndInclusive;
	private boolean stopOnError;

	public void setOffsetOneBased(boolean offsetOneBased) {
		this.offsetOneBased = offsetOneBased;
	}

	public void setOffsetEndInclusive(boolean offsetEndInclusive) {
		this.offsetEndInclusive = offsetEndInclusive;
	}

	public void setStopOnError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

	public Document fromStandoffFiles(String corpusSource, File dir, String prefix, Charset charset) throws IOException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @return the one span from the first start to the last end of the provider's spans
	 */
	public static SingleCharOffset toSingleCharOffset(CharOffsetProvider p) {
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (SingleCharOffset o : p.getCharOffset().getCharOffsets()) {
			start = Math.min(start, o.getStart());
			end = Math.max(end, o.getEnd());
		}
		return new SingleCharOffset(start, end);
	}
}
