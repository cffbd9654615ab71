// Stand-in for the AIHelp customer-service library's entry class: the SDK only checks that it is present.
package net.aihelp.init;

public class AIHelpSupport {
}
