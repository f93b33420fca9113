// Stands in for au.takingdata.facade.VCoreSDKApi, of which the SDK only names the type.
// A plain stand-in written for this project: an empty class.
package au.takingdata.facade;

public class VCoreSDKApi {
}
