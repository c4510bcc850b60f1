package com.gartenix.agent.java.message_handler.factory;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.agent_attribute_timeouts.AttributeTimeoutsHandler;
import com.gartenix.agent.java.message_handler.agent_avg_processing_time.AvgProcessingTimeHandler;
import com.gartenix.agent.java.message_handler.agent_buildtag.BuildTagHandler;
import com.gartenix.agent.java.message_handler.agent_capabilities.CapabilitiesHandler;
import com.gartenix.agent.java.message_handler.agent_check.AgentCheckHandler;
import com.gartenix.agent.java.message_handler.agent_cpu_util.CpuUtilHandler;
import com.gartenix.agent.java.message_handler.agent_current_version.CurrentVersionHandler;
import com.gartenix.agent.java.message_handler.agent_failed_attributes.FailedAttributesHandler;
import com.gartenix.agent.java.message_handler.agent_invalid_attributes.InvalidAttributesHandler;
import com.gartenix.agent.java.message_handler.agent_memory_util.MemoryUtilHandler;
import com.gartenix.agent.java.message_handler.agent_stored_buffer.StoredBufferHandler;
import com.gartenix.agent.java.message_handler.agent_store_and_fwd.StoreAndForwardHandler;
import com.gartenix.agent.java.message_handler.agent_systemtime.SystemTimeHandler;
import com.gartenix.agent.java.message_handler.agent_uptime.AgentUptimeMessageHandler;
import com.gartenix.agent.java.message_handler.agent_successful_attributes.SuccessfulAttributesHandler;
import com.gartenix.agent.java.message_handler.agent_tcp_sessions.TcpSessionsHandler;
import com.gartenix.agent.java.message_handler.agent_thread_count.ThreadCountMessageHandler;
import com.gartenix.agent.java.message_handler.apachestat.ApacheStatMessageHandler;
import com.gartenix.agent.java.message_handler.cpu_interrupts.CpuInterruptsMessageHandler;
import com.gartenix.agent.java.message_handler.cpu_switches.CpuSwitchesMessageHandler;
import com.gartenix.agent.java.message_handler.cpu_utilization.CpuUtilizationMessageHandler;
import com.gartenix.agent.java.message_handler.delegate.DelegateHandler;
import com.gartenix.agent.java.message_handler.filesystem_checksum.ChecksumFileHandler;
import com.gartenix.agent.java.message_handler.filesystem_device_read.DiskReadHandler;
import com.gartenix.agent.java.message_handler.filesystem_device_write.DiskWriteHandler;
import com.gartenix.agent.java.message_handler.filesystem_file_exists.FileExistsHandler;
import com.gartenix.agent.java.message_handler.filesystem_file_md5sum.Md5FileHandler;
import com.gartenix.agent.java.message_handler.filesystem_filesize.FileSizeHandler;
import com.gartenix.agent.java.message_handler.filesystem_filesystems.FileSystemListHandler;
import com.gartenix.agent.java.message_handler.filesystem_inode.InodeHandler;
import com.gartenix.agent.java.message_handler.filesystem_logreader.LogReaderHandler;
import com.gartenix.agent.java.message_handler.filesystem_regexpression.FilesystemRegexpressionHandler;
import com.gartenix.agent.java.message_handler.filesystem_regmatch.FileSystemRegexMatch;
import com.gartenix.agent.java.message_handler.filesystem_time.FileSystemTime;
import com.gartenix.agent.java.message_handler.filesystem_size.FileSystemSize;
import com.gartenix.agent.java.message_handler.host_boottime.HostBootTimeHandler;
import com.gartenix.agent.java.message_handler.host_connected_users.HostConnectedUsersHandler;
import com.gartenix.agent.java.message_handler.host_information.HostInformationHandler;
import com.gartenix.agent.java.message_handler.host_local_time.HostLocalTimeHandler;
import com.gartenix.agent.java.message_handler.host_name.HostNameHandler;
import com.gartenix.agent.java.message_handler.host_run.HostRunHandler;
import com.gartenix.agent.java.message_handler.host_uptime.HostUptimeHandler;
import com.gartenix.agent.java.message_handler.jmx_delegate.JmxDelegateHandler;
import com.gartenix.agent.java.message_handler.memory_size.MemorySizeHandler;
import com.gartenix.agent.java.message_handler.mongostat.MongoStatHandler;
import com.gartenix.agent.java.message_handler.mqseries_queue.MqSeriesQueueHandler;
import com.gartenix.agent.java.message_handler.mqseries_queuemanager.MqSeriesQueueManagerHandler;
import com.gartenix.agent.java.message_handler.network_dns_availability.DnsAvailabilityCheck;
import com.gartenix.agent.java.message_handler.network_interface_collision.NetInterfaceCollisions;
import com.gartenix.agent.java.message_handler.network_interface_incoming.NetInterfaceIncoming;
import com.gartenix.agent.java.message_handler.network_interface_outgoing.NetInterfaceOutgoing;
import com.gartenix.agent.java.message_handler.network_interface_total.NetInterfaceTotal;
import com.gartenix.agent.java.message_handler.network_listen.PortAvailability;
import com.gartenix.agent.java.message_handler.network_performance_tcp_service.TcpServicePerformance;
import com.gartenix.agent.java.message_handler.network_tcp_port_check.TcpPortCheckHandler;
import com.gartenix.agent.java.message_handler.network_tcp_service_check.TcpServiceCheckHandler;
import com.gartenix.agent.java.message_handler.number_processes.ProcessCountHandler;
import com.gartenix.agent.java.message_handler.process_memory.ProcessMemoryHandler;
import com.gartenix.agent.java.message_handler.swap_in.SwapInHandler;
import com.gartenix.agent.java.message_handler.swap_out.SwapOutHandler;
import com.gartenix.agent.java.message_handler.swap_size.SwapSizeHandler;
import com.gartenix.agent.java.message_handler.system_load.SystemLoadHandler;
import com.gartenix.agent.java.message_handler.webpage_get.WebpageGetHandler;
import com.gartenix.agent.java.message_handler.webpage_performance.WebpagePerformanceHandler;
import com.gartenix.agent.java.message_handler.webpage_regexpression.RegexExtract;
import com.gartenix.agent.java.message_handler.windows_eventvwr.EventLogCheck;
import com.gartenix.agent.java.message_handler.windows_perfmon.PerfmonMessageHandler;
import com.gartenix.agent.java.message_handler.windows_process.ProcessMessageHandler;
import com.gartenix.agent.java.message_handler.windows_service_status.WindowsServiceStatusHandler;
import com.gartenix.agent.java.message_handler.api.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class EnumMappedFactory implements MessageHandlerFactory {
    private final Map<CheckType, Class<? extends AbstractMessageHandler>> enumClassMap = buildClassMap();

    private static final String[] messages = {
        decodeString(decodeChars("\\49\u0016\u0001|?u\u001b\u00122=v\u000c@")),
        decodeString(decodeChars("({"))
    };

    @SuppressWarnings("unchecked")
    @Override
    public MessageHandler getMessageHandler(CheckType checkType) throws AgentException {
        Class<? extends MessageHandler> handlerClass = enumClassMap.get(checkType);
        try {
            return handlerClass.newInstance();
        } catch (Exception e) {
            throw new AgentException(messages[0] + checkType + messages[1] + e.getMessage());
        }
    }

    @Override
    public void returnMessageHandler(CheckType checkType, MessageHandler messageHandler) {
        // No pooling here so nothing to do.
    }

    protected EnumMappedFactory (){
    }

    private Map<CheckType, Class<? extends AbstractMessageHandler>> buildClassMap(){
        final Map<CheckType, Class<? extends AbstractMessageHandler>> map = new TreeMap<>();

        map.put (CheckType.AGENT_ATTRIBUTE_TIMEOUTS, 				AttributeTimeoutsHandler.class);
        map.put (CheckType.AGENT_AVG_PROCESSING_TIME, 				AvgProcessingTimeHandler.class);
        map.put (CheckType.AGENT_BUILDTAG, 							BuildTagHandler.class);
        map.put (CheckType.AGENT_CAPABILITIES, 						CapabilitiesHandler.class);
        map.put (CheckType.AGENT_CHECK, 							AgentCheckHandler.class);
        map.put (CheckType.AGENT_CPU_UTIL, 							CpuUtilHandler.class);
        map.put (CheckType.AGENT_CURRENT_VERSION, 					CurrentVersionHandler.class);
        map.put (CheckType.AGENT_FAILED_ATTRIBUTES, 				FailedAttributesHandler.class);
        map.put (CheckType.AGENT_INVALID_ATTRIBUTES, 				InvalidAttributesHandler.class);
        map.put (CheckType.AGENT_MEMORY_UTIL, 						MemoryUtilHandler.class);
        map.put (CheckType.AGENT_STORED_BUFFER, 					StoredBufferHandler.class);
        map.put (CheckType.AGENT_STORE_AND_FWD, 					StoreAndForwardHandler.class);
        map.put (CheckType.AGENT_SYSTEMTIME, 						SystemTimeHandler.class);
        map.put (CheckType.AGENT_UPTIME, 							AgentUptimeMessageHandler.class);
        map.put (CheckType.AGENT_SUCCESSFUL_ATTRIBUTES, 			SuccessfulAttributesHandler.class);
        map.put (CheckType.AGENT_TCP_SESSIONS, 						TcpSessionsHandler.class);
        map.put (CheckType.AGENT_THREAD_COUNT, 						ThreadCountMessageHandler.class);
        map.put (CheckType.APACHESTAT, 								ApacheStatMessageHandler.class);
        map.put (CheckType.CPU_INTERRUPTS, 							CpuInterruptsMessageHandler.class);
        map.put (CheckType.CPU_SWITCHES, 							CpuSwitchesMessageHandler.class);
        map.put (CheckType.CPU_UTILIZATION, 						CpuUtilizationMessageHandler.class);
        map.put (CheckType.DELEGATE, 								DelegateHandler.class);
        map.put (CheckType.FILESYSTEM_CHECKSUM, 					ChecksumFileHandler.class);
        map.put (CheckType.FILESYSTEM_DEVICE_READ, 					DiskReadHandler.class);
        map.put (CheckType.FILESYSTEM_DEVICE_WRITE, 				DiskWriteHandler.class);
        map.put (CheckType.FILESYSTEM_FILE_EXISTS, 					FileExistsHandler.class);
        map.put (CheckType.FILESYSTEM_FILE_MD5SUM, 					Md5FileHandler.class);
        map.put (CheckType.FILESYSTEM_FILESIZE, 					FileSizeHandler.class);
        map.put (CheckType.FILESYSTEM_FILESYSTEMS, 					FileSystemListHandler.class);
        map.put (CheckType.FILESYSTEM_INODE, 						InodeHandler.class);
        map.put (CheckType.FILESYSTEM_LOGREADER, 					LogReaderHandler.class);
        map.put (CheckType.FILESYSTEM_REGEXPRESSION, 				FilesystemRegexpressionHandler.class);
        map.put (CheckType.FILESYSTEM_REGMATCH, 					FileSystemRegexMatch.class);
        map.put (CheckType.FILESYSTEM_TIME, 						FileSystemTime.class);
        map.put (CheckType.FILESYSTEM_SIZE,							FileSystemSize.class);
        map.put (CheckType.HOST_BOOTTIME, 							HostBootTimeHandler.class);
        map.put (CheckType.HOST_CONNECTED_USERS, 					HostConnectedUsersHandler.class);
        map.put (CheckType.HOST_INFORMATION, 						HostInformationHandler.class);
        map.put (CheckType.HOST_LOCAL_TIME, 						HostLocalTimeHandler.class);
        map.put (CheckType.HOST_NAME, 								HostNameHandler.class);
        map.put (CheckType.HOST_RUN, 								HostRunHandler.class);
        map.put (CheckType.HOST_UPTIME, 							HostUptimeHandler.class);
        map.put (CheckType.JMX_DELEGATE, 							JmxDelegateHandler.class);
        map.put (CheckType.MEMORY_SIZE, 							MemorySizeHandler.class);
        map.put (CheckType.MONGOSTAT, 								MongoStatHandler.class);
        map.put (CheckType.MQSERIES_QUEUE, 							MqSeriesQueueHandler.class);
        map.put (CheckType.MQSERIES_QUEUEMANAGER, 					MqSeriesQueueManagerHandler.class);
        map.put (CheckType.NETWORK_DNS_AVAILABILITY, 				DnsAvailabilityCheck.class);
        map.put (CheckType.NETWORK_INTERFACE_COLLISION, 			NetInterfaceCollisions.class);
        map.put (CheckType.NETWORK_INTERFACE_INCOMING, 				NetInterfaceIncoming.class);
        map.put (CheckType.NETWORK_INTERFACE_OUTGOING, 				NetInterfaceOutgoing.class);
        map.put (CheckType.NETWORK_INTERFACE_TOTAL, 				NetInterfaceTotal.class);
        map.put (CheckType.NETWORK_LISTEN,							PortAvailability.class);
        map.put (CheckType.NETWORK_PERFORMANCE_TCP_SERVICE, 		TcpServicePerformance.class);
        map.put (CheckType.NETWORK_TCP_PORT_CHECK, 					TcpPortCheckHandler.class);
        map.put (CheckType.NETWORK_TCP_SERVICE_CHECK, 				TcpServiceCheckHandler.class);
        map.put (CheckType.NUMBER_PROCESSES, 						ProcessCountHandler.class);
        map.put (CheckType.PROCESS_MEMORY, 							ProcessMemoryHandler.class);
        map.put (CheckType.SWAP_IN, 								SwapInHandler.class);
        map.put (CheckType.SWAP_OUT, 								SwapOutHandler.class);
        map.put (CheckType.SWAP_SIZE, 								SwapSizeHandler.class);
        map.put (CheckType.SYSTEM_LOAD, 							SystemLoadHandler.class);
        map.put (CheckType.WEBPAGE_GET, 							WebpageGetHandler.class);
        map.put (CheckType.WEBPAGE_PERFORMANCE, 					WebpagePerformanceHandler.class);
        map.put (CheckType.WEBPAGE_REGEXPRESSION, 					RegexExtract.class);
        map.put (CheckType.WINDOWS_EVENTVWR, 						EventLogCheck.class);
        map.put (CheckType.WINDOWS_PERFMON, 						PerfmonMessageHandler.class);
        map.put (CheckType.WINDOWS_PROCESS, 						ProcessMessageHandler.class);
        map.put (CheckType.WINDOWS_SERVICE_STATUS, 					WindowsServiceStatusHandler.class);

        return map;
    }

    private static char[] decodeChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        final int limit = chars.length;
        for (int i = 0; i < limit; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x12;
                case 1 -> 0x5B;
                case 2 -> 0x19;
                case 3 -> 0x7E;
                default -> 0x60;
            };
        }
        return new String(chars).intern();
    }
}
