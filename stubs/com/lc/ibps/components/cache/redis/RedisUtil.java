// Stand-in for the platform's Redis helper, over the real Redis with Jedis; values are kept as JSON text.
package com.lc.ibps.components.cache.redis;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.function.Function;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Component
public class RedisUtil {
	private final JedisPool pool;

	public RedisUtil(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
		pool = new JedisPool(host, port);
		Singleton.instance = this;
	}

	private <T> T run(int db, Function<Jedis, T> command) {
		try (Jedis jedis = pool.getResource()) {
			jedis.select(db);
			return command.apply(jedis);
		}
	}

	public boolean setObjectIfAbsent(String key, Object value, int db) {
		return run(db, jedis -> jedis.setnx(key, JacksonUtil.toJsonString(value))) == 1;
	}

	public void expire(String key, int seconds, int db) {
		run(db, jedis -> jedis.expire(key, seconds));
	}

	public void delKey(String key) {
		run(0, jedis -> jedis.del(key));
	}

	public static class Singleton {
		private static RedisUtil instance;

		public static RedisUtil getInstance() {
			return instance;
		}
	}
}
