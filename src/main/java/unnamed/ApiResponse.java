/*
 * Wraps an OkHttp response so API callbacks can read its headers.
 */
package unnamed;

import okhttp3.Headers;
import okhttp3.Response;

public class ApiResponse {

    private final Response response;

    public ApiResponse(Response response) {
        this.response = response;
    }

    public Headers headers() {
        return response.headers();
    }
}
