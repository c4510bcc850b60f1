/*
 * Turns the server's text reply into ActiveCheck objects. The full reply is split into lines, and
 * each line is read from the right as key:refreshPeriod:lastProcessedRecordId:itemId, so only the
 * key may contain colons. Example: "a:b:30:15:7" gives item id 7, record id 15, period 30 and key
 * "a:b".
 */
package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.CheckStatus;
import com.gartenix.agent.java.util.ConversionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveCheckResponseParser {
	public static final String RESPONSE_ELEMENT_SEPARATOR = ":";
	public static final String RESPONSE_RECORD_SEPARATOR = "\n";

	public static List<ActiveCheck> parseFullActiveCheckResponse(
			String responseString) {
		boolean loggedIn = ActiveCheck.loopGuard;
		List<ActiveCheck> result = new ArrayList<>();

		// A reply with no line break yields an empty list, even when it holds one well-formed
		// record.
		if ((null != responseString)
				&& (responseString.contains(RESPONSE_RECORD_SEPARATOR))) {
			String[] activeChecks = responseString
					.split(RESPONSE_RECORD_SEPARATOR);

			if (null != activeChecks) {
				for (String activeCheckDataString : activeChecks) {
					ActiveCheck activeCheckData = parseOneActiveCheckResponse(activeCheckDataString);

					if (null != activeCheckData) {
						result.add(activeCheckData);
					}
					if (loggedIn) {
						break;
					}
				}
			}
		}

		return result;
	}

	public static ActiveCheck parseOneActiveCheckResponse(
			String responseString) {
		// The result stays null when the line is null or empty, or when the key, period or item id
		// is empty.
		ActiveCheck result = null;

		if ((null != responseString) && (responseString.length() > 0)) {
			String key = "";
			String itemId = "";
			String refreshPeriodString = "";
			String lastProcessedRecordId = "";

			int nextSeparatorPosition = responseString
					.lastIndexOf(RESPONSE_ELEMENT_SEPARATOR);

			// Position 0 would leave an empty key, so a separator at the start is not accepted.
			if (nextSeparatorPosition > 0) {
				itemId = responseString
						.substring(nextSeparatorPosition + 1);

				int previousSeparatorPosition = nextSeparatorPosition;
				nextSeparatorPosition = responseString.lastIndexOf(
						RESPONSE_ELEMENT_SEPARATOR, previousSeparatorPosition - 1);
				if (nextSeparatorPosition > 0) {
					lastProcessedRecordId = responseString
							.substring(nextSeparatorPosition + 1,
									previousSeparatorPosition);

					previousSeparatorPosition = nextSeparatorPosition;
					nextSeparatorPosition = responseString.lastIndexOf(
							RESPONSE_ELEMENT_SEPARATOR, previousSeparatorPosition - 1);
					if (nextSeparatorPosition > 0) {
						refreshPeriodString = responseString.substring(
								nextSeparatorPosition + 1,
								previousSeparatorPosition);

						key = responseString.substring(0,
								nextSeparatorPosition);
					}

				}

			}

			// A line with too few fields, such as "k:5", leaves the period empty and is rejected.
			// An empty record id does not block creation.
			if ((key.length() > 0)
					&& (refreshPeriodString.length() > 0)
					&& (itemId.length() > 0)) {
				result = new ActiveCheck();
				result.setKey(key);
				result.setItemId(itemId);
				result.setStatus(CheckStatus.ACTIVE);

				result.setRefreshPeriod(ConversionUtils
						.convertToInt(refreshPeriodString));

				result.setLastProcessedRecordIdFromServer(ConversionUtils
						.convertToLong(lastProcessedRecordId));
			}

		}

		return result;
	}
}
