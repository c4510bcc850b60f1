/*
 * Answers whether a DNS server responds to ping, as a message handler. Parameter ZERO is either
 * the DEFAULT_IP sentinel, which means "use the host's primary DNS reported by Sigar", or an IPv4
 * address, which validateParameter checks. doProcessMessage then pings that address with the
 * configured socket timeout and stores the ping outcome as the message result. The two string
 * constants are built once, at class load, by running toXorChars and then xorToString.
 */
package com.gartenix.agent.java.message_handler.network_dns_availability;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.network.HostPinger;
import com.gartenix.agent.java.util.network.IpAddressValidator;

public class DnsAvailabilityCheck extends AbstractMessageHandler {

    private final IpAddressValidator ipValidator = new IpAddressValidator();
    
    /** Cached constants. */
    private static String DEFAULT_IP = xorToString(toXorChars("w^|Q^s^lD"));
    /**
     * Prefix of the AgentException message; the rejected parameter value is appended to it.
     */
    private static final String invalidIpPrefix = xorToString(toXorChars("R_iQ^rU?yb;P{T@~Bl\n\u0012"));

    /**
     * Public and static, so one value is shared by every instance; the constructor and
     * doProcessMessage both read it.
     */
    public static boolean toggleFlag = false;

    public DnsAvailabilityCheck() {
        super();
        final boolean callerToggle = toggleFlag;

        // Inverts toggleFlag only while the inherited flag is true.
        if (flag) {
            toggleFlag = !callerToggle;
        }
    }


    @Override
    protected void doProcessMessage(final MessageContext inputMessageContext) throws Exception {
        // Read before the ping, so the later flip of flag depends on toggleFlag's value at entry.
        final boolean callerToggle = toggleFlag;

        // Step 1 - get Dns server IP address: the one given, else the primary DNS
        final String givenAddress = inputMessageContext.getMessageParameter(MessageParameter.ZERO);
        // The comparison is called on DEFAULT_IP, so a null parameter does not throw here; it is
        // passed on unchanged.
        final String dnsServerAddress = DEFAULT_IP.equals(givenAddress) ? inputMessageContext.getSigarProxy().getNetInfo().getPrimaryDns() : givenAddress;
        // Step 2 - get timeout for ping
        final int timeout = BaseConfiguration.getInstance().getValueAsInt(ConfigKey.LOCAL_SOCKET_TIMEOUT_MILLISEC);
        // Step 3 - ping ip and return result
        inputMessageContext.setMessageResult(new MessageResultValue(new HostPinger().ping(dnsServerAddress, 255, timeout)));

        if (callerToggle){
            flag = !flag;
        }
    }


    @Override
    protected boolean isRequired(final MessageParameter inputMessageParameter) {
        // Enum compareTo follows declaration order, so each constant declared up to and including
        // ONE is required.
        return inputMessageParameter.compareTo(MessageParameter.ONE) <= 0;
    }

    @Override
    protected void validateParameter(final MessageParameter inputMessageParameter, final String inputParameterValue) throws AgentException {
        if (inputMessageParameter.equals(MessageParameter.ZERO)){
            // The sentinel bypasses IPv4 validation, since it is resolved to the primary DNS
            // later.
            if (!DEFAULT_IP.equals(inputParameterValue)){
                if (!ipValidator.isValidIpV4(inputParameterValue)){
                    throw new AgentException(invalidIpPrefix + inputParameterValue);
                }
            }
        }
    }


    /**
     * Transforms string to a char array with initial single XOR.
     * For now, no processing happens for strings longer than 1 symbol.
     */
    private static char[] toXorChars(String inputStr) {
        char[] result = inputStr.toCharArray();

        if (result.length < 2){
            // Changes only single-character input; longer arrays pass through unchanged, and an
            // empty string throws on index 0.
            result[0] = (char) (result[0] ^ 0x32);
        }

        return result;
    }

    /**
     * Transforms char array to a string.
     */
    private static String xorToString(char[] input) {

        final int k = 5;
        for (int i = 0, s = input.length; i < s; i++){
            // Each character is XORed in place with a key chosen by its position mod 5 (0→0x1B,
            // 1→0x31, 2→0x1F, 3→0x30, 4→0x32). For example, index 7 gives 7%5=2, so it uses 0x1F.
            input[i] = (char) (input[i] ^ ((i%k==1) ? 0x31 : // 1
                (i%k==3) ? 0x30 : // 0
                (i%k==2) ? 0x1F : // US
                (i%k==0) ? 0x1B : // escape
                0x32)); // 2
        }
        return new String(input).intern();
    }
}
