package com.gartenix.agent.java.main.heartbeat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.buildinfo.VersionInfo;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.network.LocalIpResolver;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.upgradeinfo.UpgradeInfo;

public class HeartbeatMessageBuilder {

	private final VersionInfo buildInfo;
	private final Configuration config;
	private final UpgradeInfo upgradeInfo;
	private final LocalIpResolver localIpResolver;
	private static final String[] messageParts = new String[] { decodeString(decodeChars("L|>{n\u00022/n}\u0019>.55\u0005#,yh\u001468\u007fh\u0004&85")), decodeString(decodeChars("L|>{n\u00022/nz\u00042?~zNodcl\u0011!?il\u0011'u")), decodeString(decodeChars("L|;bg\u0017#.y`\u001f7u7|\u000049jm\u0015'\"flN")),
			decodeString(decodeChars("L|&jg\u00114.yy\u001f!?55\u001f u")), decodeString(decodeChars("L|)~`\u001c7?jnNo;bg\u0017#.y`\u001f7u")), decodeString(decodeChars("L|;d{\u0004mwfh\u001e2,n{\u0000<9\u007f7")), decodeString(decodeChars("L;.j{\u00041.j}No\"{7")),
			decodeString(decodeChars("Ac{>;")), decodeString(decodeChars("L|$x7L29haN")), decodeString(decodeChars("L|*yj\u0018mw}l\u0002 \"dgN")), decodeString(decodeChars("Ac{>9")),
			decodeString(decodeChars("L|=n{\u0003:$e7L1>be\u0014'*l7")), decodeString(decodeChars("Fc{;9")), decodeString(decodeChars("L|\"{7L#$y}N")), decodeString(decodeChars("\u001f ej{\u0013;")),
			decodeString(decodeChars("@}{%9^c")), decodeString(decodeChars("Aa|%9^ce:")) };

	public HeartbeatMessageBuilder(VersionInfo buildInfo, Configuration config, UpgradeInfo upgradeInfo, LocalIpResolver localIpResolver) {
		this.buildInfo = buildInfo;
		this.config = config;
		this.upgradeInfo = upgradeInfo;
		this.localIpResolver = localIpResolver;
	}

	/**
	 * Builds the heartbeat message from the listen address and ports, the OS,
	 * the build info, the ping period and the last upgrade info.
	 */
	public String prepareMessage() {

		int creationCount = HeartbeatTask.creationCount;

		StringBuilder message = new StringBuilder();

		message.append(messageParts[6]);
		message.append(resolveListenIp());
		message.append(messageParts[13]);
		message.append(config.getValueAsString(ConfigKey.LISTEN_PORT, messageParts[10]));
		message.append(messageParts[5]);
		message.append(config.getValueAsString(ConfigKey.MANAGER_PORT, messageParts[7]));
		message.append(messageParts[3]);
		message.append(getLowerCaseOsName());
		message.append(messageParts[8]);
		message.append(getSystemPropertyValue());
		message.append(messageParts[9]);
		message.append(getBuildVersion());
		message.append(messageParts[11]);
		message.append(getLongBuildTag());
		message.append(messageParts[4]);
		message.append(config.getValueAsString(ConfigKey.PING_PERIOD, messageParts[12]));
		message.append(messageParts[2]);
		message.append(getLastUpgradeTime());
		message.append(messageParts[0]);
		message.append(getLastUpgradeStatus());
		message.append(messageParts[1]);

		String result = message.toString();
		if (creationCount != 0) {
			AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
		}

		return result;

	}

	private String resolveListenIp() {

		String listenIp = config.getValueAsString(ConfigKey.LISTEN_IP);

		if (null == listenIp || listenIp.length() < 1 || listenIp.equals(messageParts[15])) {
			try {
				listenIp = localIpResolver.getLocalIp();
			} catch (Exception e) {
				listenIp = messageParts[16];
			}
		}

		return listenIp;
	}

	private String getSystemPropertyValue() {
		return System.getProperty(messageParts[14]);
	}

	private String getLongBuildTag() {
		return buildInfo.getLongBuildTag();
	}

	private String getLastUpgradeStatus() {
		return upgradeInfo.getLastUpgradeStatus();
	}

	private String getLastUpgradeTime() {
		return upgradeInfo.getLastUpgradeTime();
	}

	private String getLowerCaseOsName() {
		return OsUtils.getOsName().toLowerCase();
	}

	private String getBuildVersion() {
		return buildInfo.getVersion();
	}


	private static char[] decodeChars(final String w) {

		final char[] x = w.toCharArray();
		if (x.length < 2) {
			x[0] ^= 9;
		}
		return x;
	}


	private static String decodeString(final char[] chars) {

		final char[] c = chars;
		for (int i = 0, L = c.length; i < L; ++i) {
			switch (i % 5) {
			case 0:
				c[i] ^= 112;
				break;
			case 1:
				c[i] ^= 83;
				break;
			case 2:
				c[i] ^= 75;
				break;
			case 3:
				c[i] ^= 11;
				break;
			default:
				c[i] ^= 9;
			}
		}
		return new String(c).intern();

	}
}
