CDF sample: mag rtn 01
