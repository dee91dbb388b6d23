/*
 * Stand-in for the host platform that loads this module, calls its services and delivers its
 * events, which is not served. It loads applicationContext.xml, calls one method of one bean and
 * prints the result as JSON:
 *   java -jar target/ebikemgmt.jar BEAN METHOD [ARG ...]
 * An argument for a String parameter is taken as typed; any other is JSON read into the
 * parameter's type (a time as "yyyy-MM-dd HH:mm:ss").
 */
package cn.garlenix.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public final class ExampleHost {

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -jar ebikemgmt.jar BEAN METHOD [ARG ...]");
            System.exit(2);
        }
        ObjectMapper mapper = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
            Object bean = context.getBean(args[0]);
            for (Method method : bean.getClass().getMethods()) {
                if (method.getName().equals(args[1]) && method.getParameterCount() == args.length - 2) {
                    Object[] params = new Object[method.getParameterCount()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = method.getParameterTypes()[i] == String.class ? args[i + 2]
                                : mapper.readValue(args[i + 2], mapper.constructType(method.getGenericParameterTypes()[i]));
                    }
                    System.out.println(mapper.writeValueAsString(method.invoke(bean, params)));
                    return;
                }
            }
            System.err.println("no method " + args[1] + " with " + (args.length - 2) + " arguments on " + args[0]);
            System.exit(2);
        }
    }
}
