/*
 * Stand-in for the app's content server, for the tests and the start run: it serves the files of a
 * content folder (stubs/content) over HTTP on this machine. A lesson zip, /draw/appNN/lessonNN.zip,
 * is packed on request from the folder of that name.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
	private final HttpServer server;
	private final File root;

	public ContentServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path).getCanonicalFile();
		File folder = new File(root, path.replaceFirst("\\.zip$", "")).getCanonicalFile();
		byte[] body = null;
		if (file.toPath().startsWith(root.toPath())) {
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
			else if (path.endsWith(".zip") && folder.isDirectory())
				body = zip(folder);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : folder.listFiles()) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
