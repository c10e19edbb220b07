package com.calnolio.lisa.web.server;

import java.net.Socket;

public interface ServerSocketTaskFactory {
  /**
   * Create a {@link java.lang.Runnable} that does the actual content creation. The
   * {@link com.calnolio.lisa.web.server.ServerSocketEntrance} provides the created {@link java.net.Socket} which is then
   * passed directly when creating the task.
   * 
   * @param socket new incoming connection
   * @return Runnable processing the request to the socket.
   */
  Runnable getTask(Socket socket);

  /**
   * Together with getMaxPort, gives the range for random port picks. The max is exclusive.
   */
  int getMinPort();

  int getMaxPort();

  /**
   * Number of bind attempts before start() gives up.
   */
  int getMaxRetries();
}
