// Stand-in: one of the recompiler engine's access implementations, which are not part of this build.
package valvirel.core.access;

public class DataSourceAccess extends Access {
}
