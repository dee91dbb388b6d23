/*
 * Stand-in for MySQL, which no registry here serves: MariaDB takes its place, but lacks MySQL's
 * JSON operator "X->>'path'". This DataSource hands on to MariaDB's and rewrites that operator into
 * JSON_UNQUOTE(JSON_EXTRACT(X, 'path')) in every statement that it prepares, so that the given SQL
 * stays as it is.
 */
package cn.garlenix.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

public class MariaDbJsonDataSource extends DelegatingDataSource {

    private static final Pattern JSON_UNQUOTE_EXTRACT = Pattern.compile("([\\w.`]+)->>('[^']*')");

    public MariaDbJsonDataSource(DataSource mariaDbDataSource) {
        super(mariaDbDataSource);
    }

    private static String rewrite(String sql) {
        return JSON_UNQUOTE_EXTRACT.matcher(sql).replaceAll("JSON_UNQUOTE(JSON_EXTRACT($1, $2))");
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection connection = super.getConnection();
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("prepareStatement") && args[0] instanceof String) {
                        args[0] = rewrite((String) args[0]);
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
