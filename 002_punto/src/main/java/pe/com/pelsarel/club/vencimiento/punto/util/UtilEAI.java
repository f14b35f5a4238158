/*
 * Empty Spring component with no fields or methods.
 */
package pe.com.pelsarel.club.vencimiento.punto.util;

import org.springframework.stereotype.Component;

@Component
public class UtilEAI {

}
