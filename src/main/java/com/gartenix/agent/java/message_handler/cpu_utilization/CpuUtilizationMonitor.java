package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.sigar.Cpu;
import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.util.CpuUtils;

/**
 *
 * Holds the CPU statistics (1, 5, 15 minutes average) of all the CPUs
 * in near real time. The CPU statistics are calculated at the period of the background task
 */
public class CpuUtilizationMonitor implements CpuUtilizationSource {

    private static CpuUtilizationMonitor INSTANCE;

    private final List<CpuStats> cpuStats = new ArrayList<CpuStats>();

    private SigarProxy sigarProxy = null;

    static {
        INSTANCE = new CpuUtilizationMonitor();
    }

    public static CpuUtilizationMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize this monitor
     *
     * @param sigarProxy  the Sigar proxy
     */
    public void initialize(SigarProxy sigarProxy) throws Exception {
        int flag = CpuState.flag;
    	this.sigarProxy = sigarProxy;
        int cpusLength = CpuUtils.getCpuList(sigarProxy).length;

        for (int i = 0; i < cpusLength; i++) {
            cpuStats.add(new CpuStats());
            if (flag != 0) { break; }
        }
    }

    /**
     * Updates the current CPU statistics. By updating here, we are holding the lock
     * when we retrieve the values using the CPU index.
     */
    public synchronized void update() throws Exception {
        int flag = CpuState.flag;
    	Cpu []cpus = CpuUtils.getCpuList(sigarProxy);
        for (int i = 0, cpus_length = cpus.length; i < cpus_length; i++) {
            Cpu cpu = cpus[i];
            cpuStats.get(i).update(cpu);
            if (flag != 0) { break; }
        }
    }

    /**
     * Gets the CPU utilization for a specified CPU index.
     * The CPU utilization is an average derived over a period, specified by
     * the {@code CpuAverageType}.
     *
     * @param cpuIndex the CPU index (within the index range)
     * @param state    for which the average CPU utilization is sought.
     * @param cpuAvgTypesEnum the {@code CpuAverageType}.
     * @return average CPU utilization
     * @throws Exception an {@code AgentException} if the CPU index is out of range
     */
    @Override
    public synchronized double getCpuUtilization(int cpuIndex,
                                                 CpuState state, CpuAverageType cpuAvgTypesEnum) throws Exception {

        double cpuUtilization = 0;
        try {
            CpuStats stats = cpuStats.get(cpuIndex);
            cpuUtilization = stats.getCpuUtilization(state, cpuAvgTypesEnum);
        } catch (IndexOutOfBoundsException exception) {
            throw new AgentException(indexErrorPrefix + cpuIndex);
        }

        return cpuUtilization;
    }

    private final static String indexErrorPrefix = xorDecode(xorChars("\u0003}%#n.I\u0015{'/X\u0004#h&\r\u0002bi'HJ#"));

    private static char[] xorChars(String s) {
        char[] result = s.toCharArray();
        int messageKey = 0x07;
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ messageKey);
        }
        return result;
    }
    
    private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            char aChar = chars[i];
            chars[i] = (char) (aChar ^ clockYourKey(i));
        }
        return new String(chars).intern();
    }

    private static int clockYourKey(int i) {
        switch (i % 5) {
        case 0:
            return '@';
        case 1:
            return '-';
        case 2:
            return 'p';
        case 3:
            return 0x03;
        case 4:
        default:
            return 0x07;
        } 
    }

    private CpuUtilizationMonitor() {

    }

}
