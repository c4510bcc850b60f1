# Prints one attribute of a WebSphere MBean for the agent's jmx_delegate requests with a WebSphere home:
#   wsadmin -lang jython -f conf/wsadmin_getattribute.py BEAN ATTRIBUTE
import sys
print AdminControl.getAttribute(AdminControl.completeObjectName(sys.argv[0]), sys.argv[1])
