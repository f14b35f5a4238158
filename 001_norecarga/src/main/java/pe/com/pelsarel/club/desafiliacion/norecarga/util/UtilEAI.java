/*
 * Empty Spring component; it has no fields or methods.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.util;

import org.springframework.stereotype.Component;

@Component
public class UtilEAI {

}
