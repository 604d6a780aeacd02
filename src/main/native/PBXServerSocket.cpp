// libPBXServerSocket: the native code behind PBXServerSocket, PBXSocket,
// PBXInputStream and PBXOutputStream.
//
// A service registers with the PBX exchange on this machine over a connection
// of its own, which then carries close and reopen; callers reach the service
// through its own listening socket on the loopback.

#include <cerrno>
#include <cstdlib>
#include <cstring>
#include <string>
#include <vector>

#include <ace/ACE.h>
#include <ace/INET_Addr.h>
#include <ace/Init_ACE.h>
#include <ace/OS_NS_sys_socket.h>
#include <ace/SOCK_Acceptor.h>
#include <ace/SOCK_Connector.h>
#include <ace/SOCK_Stream.h>

#include "com_valberio_PBXInputStream.h"
#include "com_valberio_PBXOutputStream.h"
#include "com_valberio_PBXServerSocket.h"
#include "com_valberio_PBXSocket.h"

namespace
{
  struct Alternate
  {
    std::string host;
    int port;
  };

  // What a service handle points at.
  struct Service
  {
    ACE_SOCK_Acceptor acceptor;
    ACE_SOCK_Stream exchange;
    std::string id;
    std::string host;
    int port;
    std::vector<Alternate> alternates;
  };

  Service *service (jlong handle)
  {
    return reinterpret_cast<Service *> (handle);
  }

  void throwNew (JNIEnv *env, const char *className, const std::string &message)
  {
    jclass c = env->FindClass (className);
    if (c != 0)
      env->ThrowNew (c, message.c_str ());
  }

  bool sendLine (ACE_SOCK_Stream &stream, const std::string &line)
  {
    return stream.send_n (line.data (), line.size ()) == static_cast<ssize_t> (line.size ());
  }

  bool readLine (ACE_SOCK_Stream &stream, std::string &line)
  {
    line.clear ();
    char c;
    while (stream.recv_n (&c, 1) == 1)
    {
      if (c == '\n')
        return true;
      line += c;
    }
    return false;
  }

  jobject newAddressInfo (JNIEnv *env, const std::string &id, const std::string &host, int port)
  {
    jclass c = env->FindClass ("com/valberio/AddressInfo");
    jmethodID ctor = env->GetMethodID (c, "<init>", "(Ljava/lang/String;Ljava/lang/String;I)V");
    return env->NewObject (c, ctor, env->NewStringUTF (id.c_str ()),
                           env->NewStringUTF (host.c_str ()), static_cast<jint> (port));
  }

  // Sends close or reopen, and returns once the exchange has applied it.
  void notify (JNIEnv *env, jlong handle, const char *what)
  {
    std::string answer;
    if (!sendLine (service (handle)->exchange, std::string (what) + "\n")
        || !readLine (service (handle)->exchange, answer))
      throwNew (env, "com/valberio/PBXUnavailableException", "The PBX exchange closed the registration");
  }
}

JNIEXPORT void JNICALL Java_com_valberio_PBXServerSocket_ace_1init (JNIEnv *, jobject)
{
  ACE::init ();
}

JNIEXPORT jlong JNICALL Java_com_valberio_PBXServerSocket_registerWithPBX
  (JNIEnv *env, jobject, jstring svcid, jint pbxPort)
{
  const char *chars = env->GetStringUTFChars (svcid, 0);
  std::string id (chars);
  env->ReleaseStringUTFChars (svcid, chars);

  Service *svc = new Service;
  ACE_INET_Addr listening;
  ACE_SOCK_Connector connector;
  if (svc->acceptor.open (ACE_INET_Addr (static_cast<u_short> (0), INADDR_LOOPBACK), 1) == -1
      || svc->acceptor.get_local_addr (listening) == -1
      || connector.connect (svc->exchange, ACE_INET_Addr (static_cast<u_short> (pbxPort), INADDR_LOOPBACK)) == -1)
  {
    svc->acceptor.close ();
    delete svc;
    throwNew (env, "com/valberio/PBXUnavailableException",
              "No PBX exchange answers on port " + std::to_string (pbxPort));
    return 0;
  }

  sendLine (svc->exchange, "register=" + id + "\nport="
            + std::to_string (listening.get_port_number ()) + "\n\n");
  std::string line, error;
  bool registered = false;
  while (readLine (svc->exchange, line) && !line.empty ())
  {
    std::string::size_type eq = line.find ('=');
    std::string key = line.substr (0, eq);
    std::string value = eq == std::string::npos ? "" : line.substr (eq + 1);
    if (key == "id")
    {
      svc->id = value;
      registered = true;
    }
    else if (key == "host")
      svc->host = value;
    else if (key == "port")
      svc->port = std::atoi (value.c_str ());
    else if (key == "alt")
    {
      std::string::size_type colon = value.rfind (':');
      svc->alternates.push_back (Alternate { value.substr (0, colon),
                                             std::atoi (value.c_str () + colon + 1) });
    }
    else if (key == "error")
      error = value;
  }

  if (!registered)
  {
    svc->exchange.close ();
    svc->acceptor.close ();
    delete svc;
    if (error.empty ())
      throwNew (env, "com/valberio/PBXUnavailableException", "The PBX exchange gave no answer");
    else
      throwNew (env, "com/valberio/PBXIdInUseException", error + ": " + id);
    return 0;
  }
  return reinterpret_cast<jlong> (svc);
}

JNIEXPORT jobject JNICALL Java_com_valberio_PBXServerSocket_getAddressInfoFromPBX
  (JNIEnv *env, jobject, jlong handle)
{
  return newAddressInfo (env, service (handle)->id, service (handle)->host, service (handle)->port);
}

JNIEXPORT jint JNICALL Java_com_valberio_PBXServerSocket_getNumAlternates (JNIEnv *, jobject, jlong handle)
{
  return static_cast<jint> (service (handle)->alternates.size ());
}

JNIEXPORT jstring JNICALL Java_com_valberio_PBXServerSocket_getAlternateHost
  (JNIEnv *env, jobject, jlong handle, jint index)
{
  return env->NewStringUTF (service (handle)->alternates[index].host.c_str ());
}

JNIEXPORT jint JNICALL Java_com_valberio_PBXServerSocket_getAlternatePort
  (JNIEnv *, jobject, jlong handle, jint index)
{
  return service (handle)->alternates[index].port;
}

JNIEXPORT void JNICALL Java_com_valberio_PBXServerSocket_notifyClosePBX (JNIEnv *env, jobject, jlong handle)
{
  notify (env, handle, "close");
}

JNIEXPORT void JNICALL Java_com_valberio_PBXServerSocket_reopenPBX (JNIEnv *env, jobject, jlong handle)
{
  notify (env, handle, "reopen");
}

JNIEXPORT jint JNICALL Java_com_valberio_PBXServerSocket_acceptPBXSocket (JNIEnv *env, jobject, jlong handle)
{
  ACE_SOCK_Stream stream;
  if (service (handle)->acceptor.accept (stream) == -1)
  {
    throwNew (env, "com/valberio/PBXInvalidHandleException", std::strerror (errno));
    return -1;
  }
  return static_cast<jint> (stream.get_handle ());
}

JNIEXPORT jobject JNICALL Java_com_valberio_PBXSocket_getPeerAddressInfo (JNIEnv *env, jobject, jint fd)
{
  ACE_SOCK_Stream stream (static_cast<ACE_HANDLE> (fd));
  ACE_INET_Addr peer;
  char host[INET6_ADDRSTRLEN];
  if (stream.get_remote_addr (peer) == -1 || peer.get_host_addr (host, sizeof host) == 0)
  {
    throwNew (env, "java/io/IOException", std::strerror (errno));
    return 0;
  }
  return newAddressInfo (env, "", host, peer.get_port_number ());
}

JNIEXPORT void JNICALL Java_com_valberio_PBXSocket_closePBXSocket (JNIEnv *env, jobject, jint fd)
{
  if (ACE_OS::closesocket (static_cast<ACE_HANDLE> (fd)) == -1)
    throwNew (env, "java/io/IOException", std::strerror (errno));
}

JNIEXPORT jint JNICALL Java_com_valberio_PBXInputStream_socketRead0
  (JNIEnv *env, jobject, jint fd, jbyteArray array, jint offset, jint len, jint srcTimeout)
{
  std::vector<jbyte> buffer (len);
  ACE_Time_Value timeout (srcTimeout / 1000, (srcTimeout % 1000) * 1000);
  ssize_t n = ACE::recv (static_cast<ACE_HANDLE> (fd), buffer.data (), len, srcTimeout > 0 ? &timeout : 0);
  if (n == -1)
  {
    if (errno == ETIME)
      throwNew (env, "com/valberio/PBXTimeoutException", "Read timed out after " + std::to_string (srcTimeout) + " ms");
    else
      throwNew (env, "java/io/IOException", std::strerror (errno));
    return -1;
  }
  env->SetByteArrayRegion (array, offset, static_cast<jsize> (n), buffer.data ());
  return static_cast<jint> (n);
}

JNIEXPORT void JNICALL Java_com_valberio_PBXOutputStream_socketWrite0
  (JNIEnv *env, jobject, jint fd, jbyteArray array, jint offset, jint len)
{
  std::vector<jbyte> buffer (len);
  env->GetByteArrayRegion (array, offset, len, buffer.data ());
  if (ACE::send_n (static_cast<ACE_HANDLE> (fd), buffer.data (), len, MSG_NOSIGNAL) != len)
    throwNew (env, "java/io/IOException", std::strerror (errno));
}
