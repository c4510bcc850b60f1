#!/bin/sh
# Stands in for WebSphere's wsadmin (bin/wsadmin.sh under a WebSphere home, requested with
# <webSphereHome>stubs/websphere</webSphereHome>) as the agent's JmxCommandHandler runs it:
#   wsadmin.sh [-user U -password P] -lang jython -f conf/wsadmin_getattribute.py BEAN ATTRIBUTE
# Like wsadmin it first reports the connection, then prints the value of ATTRIBUTE, which it takes
# from the key properties of BEAN's object name (e.g. state of WebSphere:type=Server,state=STARTED).
user=
while [ $# -gt 2 ]; do
  case "$1" in
    -user) user="$2"; shift 2 ;;
    -password|-lang|-f|-conntype) shift 2 ;;
    *) echo "WASX7023E: unknown option $1" >&2; exit 1 ;;
  esac
done
if [ $# -ne 2 ]; then
  echo "WASX7017E: expected BEAN and ATTRIBUTE" >&2; exit 1
fi
echo "WASX7209I: Connected to process \"server1\" using the SOAP connector${user:+ as $user}"
value=$(printf '%s\n' "${1#*:}" | tr ',' '\n' | sed -n "s/^$2=//p")
if [ -z "$value" ]; then
  echo "WASX7015E: no attribute $2 on $1"; exit 1
fi
echo "$value"
