// Stand-in: the firewall's categories of interception.
package valvirel.core.jaf;

public enum Category {}
