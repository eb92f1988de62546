package ratelimit;

import response.HttpResponse;

/**
 * A reply that asks the client to slow down (HTTP 429): delayMs from its Retry-After seconds and
 * limit from its X-RateLimit-Limit header (0 when absent).
 */
public class RateLimitResponse extends HttpResponse {
    public long delayMs;
    public long limit;
}
