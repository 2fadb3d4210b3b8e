// Stand-in for the game's advertisement server, which can't be had here. It listens on
// 127.0.0.1:10467, prints each request it receives and answers it with the text of the file
// given when it starts (size#texts#colours#package, as Connection.decode reads it).
// Start: java stubs/AdServer.java AD_FILE
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {
	public static void main(String[] args) throws Exception {
		final byte[] answer = Files.readString(Paths.get(args[0])).trim().getBytes(StandardCharsets.UTF_8);
		try (ServerSocket server = new ServerSocket(10467, 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket socket = server.accept()) {
					final InputStream in = socket.getInputStream();
					final byte[] request = new byte[200];
					final int n = in.read(request);
					System.out.println("request " + (n > 0 ? new String(request, 0, n, StandardCharsets.UTF_8) : ""));
					final OutputStream out = socket.getOutputStream();
					out.write(answer);
					out.flush();
				}
			}
		}
	}
}
