/*
 * Stand-in for the two outside servers the wallpaper's weather task calls: the forecast service
 * (http://api.met.no/weatherapi/locationforecast/1.8/?lat=..;lon=..) and the IP-location service
 * (http://api.ipinfodb.com/v3/ip-city/...). It is not either service: it listens on 127.0.0.1 and
 * answers each request with the document it was given for that service, logging every request.
 * The JVM that runs the app reaches it through the JDK's http.proxyHost/http.proxyPort setting,
 * so the app's own URLs stay as they are.
 *
 * Run: java stubs/WeatherStandIn.java FORECAST.xml IPCITY.xml PORT   (PORT 0 picks a free one)
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherStandIn {
    public static void main(String[] args) throws Exception {
        Path forecast = Path.of(args[0]), ipCity = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[2])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path doc = path.startsWith("/weatherapi/locationforecast/") ? forecast : path.startsWith("/v3/ip-city") ? ipCity : null;
            byte[] body = doc == null ? new byte[0] : Files.readAllBytes(doc);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (doc == null ? 404 : 200));
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(doc == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
